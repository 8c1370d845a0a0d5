/*
 * Shows the conversation list as a RecyclerView fed by three LiveData streams set up in
 * onActivityCreated. The first is a conversation cursor from a fragment-scoped MessageViewModel.
 * The second is a set of ids filtered from the activity-scoped match repository. The third is a
 * long-keyed count map derived from the activity-scoped chat loader. MessageAdapter keeps the
 * latest cursor, badge map and id set and rebinds every row when any of them is replaced.
 * MessageObserverLiveData reloads the conversation cursor whenever the chat history or user
 * providers report a change.
 */
package match;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatProfileCache;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.chat.AppUtils;
import app.listeners2.ResultObserver;
import app.callbacks.AdapterUpdateObserver;
import app.torvavik.ui.MessageActivity;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import common.customview.NewMsgInAvatarDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import androidx.collection.LongSparseArray;

import loader.CursorLiveData;
import loader.CursorViewModel;

import promo.ChatUser;
import promo.PromoSummary;

import provider.ChatHistoryUris;
import provider.SessionContract;
import provider.UserContract;


import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class MessageListFragment2 extends Fragment
{
    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        final View view = this.getView();
        final View viewById = view.findViewById(R.id.tv_empty_msg);
        final MessageAdapter messageAdapter = new MessageAdapter(this.getActivity());
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.message_list);
        this.getActivity();
        recyclerView.setLayoutManager(AppUtils.createLayoutManager());
        recyclerView.setAdapter(messageAdapter);
        // The conversation cursor comes from a view model scoped to this fragment. It goes to a
        // ResultObserver built with the empty-state text view and the adapter.
        new ViewModelProvider(this).get(MessageViewModel.class).getMessages().observe(this.getViewLifecycleOwner(), new ResultObserver(viewById, 3, messageAdapter));
        // The match and chat view models are fetched with the activity as owner, so this fragment
        // shares their instances with other fragments of the activity. The match cursor is reduced
        // by CursorToSetMapper to a set of hino strings.
        Transformations.map(new ViewModelProvider(this.getActivity()).get(MatchFragment2.MatchViewModel.class).getRepository(), new CursorToSetMapper()).observe(this.getViewLifecycleOwner(), new AdapterUpdateObserver(messageAdapter, 4));
        // switchMap drops the previous count LiveData whenever the chat loader emits a new cursor,
        // so a late result for an old cursor is never forwarded. Results go through postBadges,
        // which discards them once the activity is finishing or destroyed.
        Transformations.switchMap(new ViewModelProvider(this.getActivity()).get(MessageActivity.ChatViewModel.class).getLoader(), new CursorToLiveData())
                .observe(this.getViewLifecycleOwner(), messageAdapter::postBadges);
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_message, viewGroup, false);
    }
    
    /**
     * Keeps the most recent cursor, badge map and id set. Each arrives through a static setter
     * that swaps the field and rebinds every row, so rows always draw from the latest data. The
     * adapter never closes the cursor; getItemCount treats a closed cursor as empty instead.
     */
    public static final class MessageAdapter extends RecyclerView.Adapter
    {
        private Cursor cursor;
        /**
         * Unread counts keyed by the hash code of the conversation id string; null until the first
         * result arrives, and null means no row shows a badge.
         */
        private LongSparseArray<Integer> badges;
        /**
         * Ids whose rows get the super-like sign beside the name; null means no row shows it.
         */
        private HashSet superLikeIds;
        private FragmentActivity activity;
        private final LayoutInflater inflater;
        
        public MessageAdapter(final FragmentActivity activity) {
            this.superLikeIds = null;
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }
        
        /**
         * Each setter assigns the field and then calls notifyDataSetChanged, which must run on the
         * UI thread. Exceptions are printed and swallowed, so a failed update leaves the caller
         * running.
         */
        public static void setBadges(final MessageAdapter messageAdapter, final LongSparseArray badges) {
            try {
                messageAdapter.badges = badges;
                messageAdapter.notifyDataSetChanged();
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        
        public static void setSuperLikeIds(final MessageAdapter messageAdapter, final HashSet superLikeIds) {
            try {
                messageAdapter.superLikeIds = superLikeIds;
                messageAdapter.notifyDataSetChanged();
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        
        /**
         * Exposes the activity to OpenMainClickListener, which lives outside this class.
         */
        static Activity getActivity4(final MessageAdapter messageAdapter) {
            return messageAdapter.activity;
        }
        
        public static void setCursor(final MessageAdapter messageAdapter, final Cursor cursor) {
            try {
                messageAdapter.cursor = cursor;
                messageAdapter.notifyDataSetChanged();
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        
        // The post* methods hand new data to the UI thread only while the activity is alive
        public final void postCursor(final Cursor cursor) {
            final Activity activity = this.activity;
            // Updates that arrive after the activity starts finishing are dropped, not queued for
            // later.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new ActivityTask(this, 2, cursor));
            }
        }
        
        public final void postSuperLikes(final HashSet set) {
            final Activity activity = this.activity;
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new androidx.core.content.res.h_2(this, 19, set));
            }
        }
        
        public final void postBadges(final LongSparseArray<Integer> f_2) {
            final Activity activity = this.activity;
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new RunnableTask(this, 2, f_2));
            }
        }
        
        @Override
        public final int getItemCount() {
            Cursor cursor;
            if ((cursor = this.cursor) == null || cursor.isClosed()) {
                return 0;
            }
            return this.cursor.getCount();
        }
        
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final MessageViewHolder2 messageViewHolder2 = (MessageViewHolder2)viewHolder;
            this.cursor.moveToPosition(position);
            final String value = String.valueOf(this.cursor.getLong(this.cursor.getColumnIndex("_id")));
            final String string = this.cursor.getString(this.cursor.getColumnIndex("name"));
            final String string2 = this.cursor.getString(this.cursor.getColumnIndex("img"));
            final long long1 = this.cursor.getLong(this.cursor.getColumnIndex("ut"));
            final short short1 = this.cursor.getShort(this.cursor.getColumnIndex("myself"));
            String string3;
            // A null note becomes empty, so getMessageType and the text setters never receive
            // null.
            if ((string3 = this.cursor.getString(this.cursor.getColumnIndex("note"))) == null) {
                string3 = "";
            }
            final long created = this.cursor.getLong(this.cursor.getColumnIndex("created"));
            // An empty icon shows the bundled unknown avatar and never starts a network load.
            if (ChatMessageUtils.isEmptyIcon(string2)) {
                final ImageView avatar = messageViewHolder2.avatar;
                ChatStore.touchTracking(this.activity);
                avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.avatar_unknown_default));
            }
            else {
                // The Lottie drawable is given to Glide as the placeholder at once. Its animation
                // is attached later, when the raw resource finishes loading and the listener
                // applies it.
                final LottieDrawable lottieDrawable = new LottieDrawable();
                ChatProfileCache.getInstance();
                final ContentResolver contentResolver = this.activity.getContentResolver();
                ChatUser user;
                try {
                    // The in-memory map is checked first, and the content provider only on a miss.
                    // Any failure leaves user null, which takes the male branch below.
                    final ConcurrentHashMap<String, ChatUser> userCache = SessionManager2.connectionStates;
                    user = userCache.containsKey(value) ? userCache.get(value) : ChatStore.loadUser(contentResolver, value);
                }
                catch (final Exception ex) {
                    ex.printStackTrace();
                    user = null;
                }
                // Placeholder animation depends on the user's gender
                if (user == null || user.gender == 0) {
                    LottieCompositionFactory.fromRawRes(this.activity, R.raw.loading_male).addListener(new AvatarResultListenerD(lottieDrawable));
                }
                else {
                    LottieCompositionFactory.fromRawRes(this.activity, R.raw.loading_female).addListener(new AvatarResultListenerE(lottieDrawable));
                }
                final RequestOptions requestOptions = new RequestOptions().placeholder(lottieDrawable);
                // The img value goes through buildFilterUrl before Glide loads it into the avatar,
                // cross-fading from the placeholder.
                Glide.with(this.activity).load(ChatMessageUtils.buildFilterUrl(string2)).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(messageViewHolder2.avatar);
            }
            messageViewHolder2.nameView.setText(ChatUser.getDisplayName(this.activity, value, string, long1));
            messageViewHolder2.nameView.setText(ChatUser.getDisplayName(this.activity, value, string, long1));
            // The sign always sits at the end of the name: in right-to-left layout (direction 1)
            // that is the left slot, otherwise the right slot. Rows outside the set clear all four
            // drawables, because a recycled holder still carries the previous row's drawables.
            final HashSet superLikeIds = this.superLikeIds;
            if (superLikeIds != null && superLikeIds.contains(value)) {
                final View itemView = messageViewHolder2.itemView;
                if (itemView.getLayoutDirection() == 1) {
                    messageViewHolder2.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_like_sign3x, 0, 0, 0);
                }
                else {
                    messageViewHolder2.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_like_sign3x, 0);
                }
            }
            else {
                messageViewHolder2.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // "myself" values above 2 mark messages sent by the current user
            final boolean b3 = short1 > 2;
            final TextView message = messageViewHolder2.messageView;
            // The preview depends on the type that ChatMessageUtils reads from the note, and
            // unlisted types show an empty preview. Type 12 chooses the sent or received wink text
            // from b3; for example myself 3 gives the sent text.
            switch (ChatMessageUtils.getMessageType(string3)) {
                default: {
                    message.setText("");
                    break;
                }
                case 28: {
                    message.setText(R.string.gif);
                    break;
                }
                case 24: {
                    ChatMessageUtils.bindCallStatus(this.activity, message, string3, false);
                    break;
                }
                case 22: {
                    message.setText(R.string.checkout_people_nearby);
                    break;
                }
                case 13: {
                    try {
                        message.setText(PromoSummary.parseCached(string3).getDisplayText());
                    }
                    catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                case 12: {
                    if (b3) {
                        message.setText(this.activity.getString(R.string.winks_send));
                        break;
                    }
                    message.setText(this.activity.getString(R.string.winks_receive));
                    break;
                }
                case 11: {
                    message.setText(this.activity.getText(R.string.please_update_to_see));
                    break;
                }
                case 6: {
                    message.setText(ChatMessageUtils.getSystemMessage(this.activity, string3));
                    break;
                }
                case 4: {
                    message.setText(AppUtils.toEmojiText(this.activity, this.activity.getResources().getString(R.string.got_new_match)));
                    break;
                }
                case 3: {
                    message.setText(this.activity.getString(R.string.type_pic));
                    break;
                }
                case 0: {
                    message.setText(AppUtils.toEmojiText(this.activity, string3));
                    break;
                }
            }
            message.setVisibility(0);
            // Only outgoing rows get a status icon: myself 4 is failed, 5 is sending, and any
            // other value above 2 is sent, so myself 3 shows the sent icon. Incoming rows clear
            // the drawables, so a recycled outgoing row loses its icon.
            int statusIcon;
            if (!b3) {
                statusIcon = -1;
            }
            else if (short1 == 4) {
                statusIcon = R.drawable.msg_stat_failed;
            }
            else if (short1 == 5) {
                statusIcon = R.drawable.msg_stat_sending;
            }
            else {
                statusIcon = R.drawable.msg_stat_sent;
            }
            if (statusIcon != -1) {
                final TextView message2 = messageViewHolder2.messageView;
                AppUtils.setStartDrawable(message2, statusIcon == 0 ? null : this.activity.getResources().getDrawable(statusIcon));
            }
            else {
                messageViewHolder2.messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // A created value of 0 shows the last-seen-recently text. Otherwise formatSameDayTime
            // with SHORT styles (3) prints only the time for today and only the date for earlier
            // days.
            if (created == 0L) {
                messageViewHolder2.lastSeenView.setText(R.string.last_seen_recently);
            }
            else {
                final String string4 = DateUtils.formatSameDayTime(created, System.currentTimeMillis(), 3, 3).toString();
                messageViewHolder2.lastSeenView.setText(string4);
            }
            // A notification-off icon at the start of the time marks conversations whose
            // notifications are disabled in ChatPrefs; other rows clear it for recycled holders.
            if (!ChatPrefs.isNotifyEnabled(this.activity, value)) {
                messageViewHolder2.lastSeenView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.notification_off, 0, 0, 0);
            }
            else {
                messageViewHolder2.lastSeenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The remove button is hidden on every row of this list.
            messageViewHolder2.removeButton.setVisibility(8);
            messageViewHolder2.lastSeenView.setVisibility(0);
            // The lookup key is value.hashCode() widened to long; for id 42 the key is
            // "42".hashCode() = 52*31+50 = 1662. NewMsgInAvatarDrawable.obtain builds the
            // background from the stored count.
            final LongSparseArray<Integer> badges = this.badges;
            if (badges != null && badges.containsKey(value.hashCode())) {
                messageViewHolder2.unreadView.setBackground(NewMsgInAvatarDrawable.obtain(this.activity, (Integer)this.badges.get(value.hashCode(), null)));
            }
            else {
                messageViewHolder2.unreadView.setBackground(null);
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            MessageViewHolder2 messageViewHolder2 = null;
            if (n == 0) {
                final View inflate = this.inflater.inflate(R.layout.item_message, viewGroup, false);
                final ViewGroup viewGroup2 = (ViewGroup)inflate;
                messageViewHolder2 = new MessageViewHolder2(viewGroup2);
                messageViewHolder2.avatar = (ImageView)viewGroup2.findViewById(android.R.id.icon);
                messageViewHolder2.removeButton = viewGroup2.findViewById(R.id.bt_remove);
                messageViewHolder2.nameView = (TextView)viewGroup2.findViewById(android.R.id.text1);
                messageViewHolder2.messageView = (TextView)viewGroup2.findViewById(android.R.id.title);
                messageViewHolder2.lastSeenView = (TextView)viewGroup2.findViewById(R.id.tv_last_seen);
                messageViewHolder2.unreadView = (ImageView)viewGroup2.findViewById(R.id.iv_unread_view);
                viewGroup2.setTag(messageViewHolder2);
                ((ImageView)messageViewHolder2.removeButton).setImageResource(R.drawable.img_checked);
                inflate.setOnClickListener(new OpenMainClickListener(this));
            }
            return messageViewHolder2;
        }
    }
    
    /**
     * Supplies CursorViewModel with its loader through createLoader and exposes the resulting
     * liveData. The Application-only constructor is the one the default ViewModelProvider factory
     * calls.
     */
    public static class MessageViewModel extends CursorViewModel
    {
        public MessageViewModel(final Application application) {
            super(application);
        }
        
        @Override
        protected final CursorLiveData createLoader(final Application application) {
            return new MessageObserverLiveData(application);
        }
        
        public final CursorLiveData getMessages() {
            return this.liveData;
        }
    }
    
    /**
     * Queries SessionContract.CONTENT_URI and reloads whenever the chat history or user providers
     * report a change.
     */
    public static final class MessageObserverLiveData extends CursorLiveData.Loader
    {
        @Override
        protected final void onStartLoading() {
            this.getContext().getContentResolver().registerContentObserver(ChatHistoryUris.CONTENT_URI, true, this.getObserver());
            this.getContext().getContentResolver().registerContentObserver(UserContract.CONTENT_URI, true, this.getObserver());
            this.load(true);
        }
        
        @Override
        protected final void onStopLoading() {
            // One unregister call removes the observer from every URI it was registered on, which
            // covers both registrations from onStartLoading.
            super.onStopLoading();
            this.getContext().getContentResolver().unregisterContentObserver(this.getObserver());
        }
        
        @Override
        public final String[] getProjection() {
            return null;
        }
        
        @Override
        public final Uri getContentUri() {
            return SessionContract.CONTENT_URI.buildUpon().build();
        }
        
        public MessageObserverLiveData(final Application application) {
            super(application);
        }
    }
}
