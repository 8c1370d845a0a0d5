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

import app.torvavik.ui.MessageActivity;
import app.torvavik.ui.R;

import common.customview.NewMsgInAvatarDrawable;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.UserProfileLoader;

import loader.CursorLiveData;
import loader.CursorViewModel;

import androidx.collection.LongSparseArray;

import promo.ChatUser;
import promo.PromoItem;

import app.listeners2.ProgressObserver;

import app.callbacks.AdapterUpdateObserver;

import app.chat.AppUtils;

import provider.ChatHistoryUris;
import provider.SessionContract;
import provider.UserContract;

import java.util.HashSet;

public class MessageListFragment extends Fragment {
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = this.getView();
        View emptyView = root.findViewById(R.id.tv_empty_msg);
        MessageAdapter adapter = new MessageAdapter(this.getActivity());
        RecyclerView list = (RecyclerView) root.findViewById(R.id.message_list);
        this.getActivity();
        list.setLayoutManager(AppUtils.createLayoutManager());
        list.setAdapter(adapter);
        (new ViewModelProvider(this)).get(MessageListViewModel.class)
            .getLoader()
            .observe(this.getViewLifecycleOwner(), new match.CursorObserver(emptyView, adapter));
        Transformations.map((new ViewModelProvider(this.getActivity())).get(MatchFragment.MatchViewModelFactory.class)
                .getCursorData(), new match.CursorToIdSetMapper())
            .observe(this.getViewLifecycleOwner(), new AdapterUpdateObserver(adapter, 2));
        Transformations.switchMap(
                (new ViewModelProvider(this.getActivity())).get(MessageActivity.ChatViewModel.class)
                .getLoader(),
                new match.CursorToLiveDataMapper()
            )
            .observe(this.getViewLifecycleOwner(), new ProgressObserver(adapter, 1));
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle saved) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    public static final class MessageAdapter extends RecyclerView.Adapter {
        private Cursor cursor;
        private FragmentActivity activity;
        private HashSet superLikeIds = null;
        private LongSparseArray<Integer> unreadCounts;
        private final LayoutInflater inflater;

        public MessageAdapter(FragmentActivity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        public static void updateSuperLikes(MessageAdapter adapter, HashSet ids) {
            try {
                adapter.superLikeIds = ids;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void updateCursor(MessageAdapter adapter, Cursor cursor) {
            try {
                adapter.cursor = cursor;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        static Activity getActivity3(MessageAdapter adapter) {
            return adapter.activity;
        }

        static Cursor getCursor(MessageAdapter adapter) {
            return adapter.cursor;
        }

        public static void updateUnreadCounts(MessageAdapter adapter, LongSparseArray counts) {
            try {
                adapter.unreadCounts = counts;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void submitCursor(final Cursor cursor) {
            if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                this.activity.runOnUiThread(new MatchRunnable(this, 1, cursor));
            }
        }

        public final void submitSuperLikes(final HashSet ids) {
            if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                this.activity.runOnUiThread(new androidx.core.content.res.h_2(this, 18, ids));
            }
        }

        public final void submitUnreadCounts(final LongSparseArray<Integer> counts) {
            if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                this.activity.runOnUiThread(new ActivityTask(this, 1, counts));
            }
        }

        @Override
        public final int getItemCount() {
            return this.cursor != null && !this.cursor.isClosed() ? this.cursor.getCount() : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MessageViewHolder2 holder = (MessageViewHolder2) viewHolder;
            this.cursor.moveToPosition(position);
            String userId = String.valueOf(this.cursor.getLong(this.cursor.getColumnIndex("_id")));
            String name = this.cursor.getString(this.cursor.getColumnIndex("name"));
            String avatarUrl = this.cursor.getString(this.cursor.getColumnIndex("img"));
            long updateTime = this.cursor.getLong(this.cursor.getColumnIndex("ut"));
            short status = this.cursor.getShort(this.cursor.getColumnIndex("myself"));
            String rawNote = this.cursor.getString(this.cursor.getColumnIndex("note"));
            String note = rawNote;
            if (rawNote == null) {
                note = "";
            }

            long created = this.cursor.getLong(this.cursor.getColumnIndex("created"));
            if (ChatMessageUtils.isEmptyIcon(avatarUrl)) {
                ImageView avatarView = holder.avatar;
                ChatStore.touchTracking(this.activity);
                avatarView.setImageDrawable(
                    this.activity
                        .getResources()
                        .getDrawable(R.drawable.avatar_unknown_default)
                );
            } else {
                LottieDrawable loadingDrawable = new LottieDrawable();
                UserProfileLoader.getInstance();
                ContentResolver resolver = this.activity.getContentResolver();
                // The placeholder animation follows the cached profile's gender.
                ChatUser cached = UserProfileLoader.getCachedProfile(resolver, userId);
                if (cached == null || cached.gender == 0) {
                    LottieCompositionFactory
                        .fromRawRes(this.activity, R.raw.loading_male)
                        .addListener(new AvatarResultListener(loadingDrawable));
                } else {
                    LottieCompositionFactory
                        .fromRawRes(this.activity, R.raw.loading_female)
                        .addListener(new AvatarResultListener(loadingDrawable));
                }

                Glide
                    .with(this.activity)
                    .load(ChatMessageUtils.buildFilterUrl(avatarUrl))
                    .apply(
                        new RequestOptions()
                            .placeholder(loadingDrawable))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.avatar);
            }

            holder.nameView.setText(ChatUser.getDisplayName(this.activity, userId, name, updateTime));
            holder.nameView.setText(ChatUser.getDisplayName(this.activity, userId, name, updateTime));
            if (this.superLikeIds != null && this.superLikeIds.contains(userId)) {
                View itemView = holder.itemView;
                if (itemView.getLayoutDirection() == 1) {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_like_sign3x, 0, 0, 0);
                } else {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_like_sign3x, 0);
                }
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Status values above 2 mark messages sent by the current user.
            int outgoing;
            if (status > 2) {
                outgoing = 1;
            } else {
                outgoing = 0;
            }

            TextView messageView = holder.messageView;
            int messageType = ChatMessageUtils.getMessageType(note);
            switch (messageType) {
                case 0:
                    messageView.setText(AppUtils.toEmojiText(this.activity, note));
                    break;
                case 1:
                case 2:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 23:
                case 25:
                case 26:
                case 27:
                default:
                    messageView.setText("");
                    break;
                case 3:
                    messageView.setText(this.activity.getString(R.string.type_pic));
                    break;
                case 4:
                    messageView.setText(
                        AppUtils.toEmojiText(
                            this.activity,
                            this.activity.getResources().getString(R.string.got_new_match)
                        )
                    );
                    break;
                case 6:
                    messageView.setText(ChatMessageUtils.getSystemMessage(this.activity, note));
                    break;
                case 11:
                    messageView.setText(this.activity.getText(R.string.please_update_to_see));
                    break;
                case 12:
                    if (outgoing != 0) {
                        messageView.setText(this.activity.getString(R.string.winks_send));
                    } else {
                        messageView.setText(this.activity.getString(R.string.winks_receive));
                    }
                    break;
                case 13:
                    try {
                        messageView.setText(PromoItem.parseCached(note).getDisplayText(this.activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 22:
                    messageView.setText(R.string.checkout_people_nearby);
                    break;
                case 24:
                    ChatMessageUtils.bindCallStatus(this.activity, messageView, note, false);
                    break;
                case 28:
                    messageView.setText(R.string.gif);
                    break;
            }

            messageView.setVisibility(0);
            int statusIcon;
            if (outgoing == 0) {
                statusIcon = -1;
            } else {
                switch (status) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    default:
                        statusIcon = R.drawable.msg_stat_sent;
                        break;
                    case 4:
                        statusIcon = R.drawable.msg_stat_failed;
                        break;
                    case 5:
                        statusIcon = R.drawable.msg_stat_sending;
                }
            }

            if (statusIcon != -1) {
                TextView statusView = holder.messageView;
                AppUtils.setStartDrawable(statusView, statusIcon == 0 ? null : this.activity.getResources().getDrawable(statusIcon));
            } else {
                holder.messageView
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (created == 0L) {
                holder.lastSeenView.setText(R.string.last_seen_recently);
            } else {
                String lastSeen = DateUtils.formatSameDayTime(created, System.currentTimeMillis(), 3, 3).toString();
                holder.lastSeenView.setText(lastSeen);
            }

            if (!ChatPrefs.isNotifyEnabled(this.activity, userId)) {
                holder.lastSeenView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.notification_off, 0, 0, 0);
            } else {
                holder.lastSeenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            holder.removeButton.setVisibility(8);
            holder.lastSeenView.setVisibility(0);
            if (this.unreadCounts != null && this.unreadCounts.containsKey(userId.hashCode())) {
                holder.unreadView.setBackground(NewMsgInAvatarDrawable.obtain(this.activity, this.unreadCounts.get(userId.hashCode(), null)));
            } else {
                holder.unreadView.setBackground(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MessageViewHolder2 holder = null;
            if (viewType == 0) {
                ViewGroup itemView = (ViewGroup) this.inflater.inflate(R.layout.item_message, parent, false);
                holder = new MessageViewHolder2(itemView);
                holder.avatar = (ImageView) itemView.findViewById(android.R.id.icon);
                holder.removeButton = itemView.findViewById(R.id.bt_remove);
                holder.nameView = (TextView) itemView.findViewById(android.R.id.text1);
                holder.messageView = (TextView) itemView.findViewById(android.R.id.title);
                holder.lastSeenView = (TextView) itemView.findViewById(R.id.tv_last_seen);
                holder.unreadView = (ImageView) itemView.findViewById(R.id.iv_unread_view);
                itemView.setTag(holder);
                ((ImageView) holder.removeButton).setImageResource(R.drawable.img_checked);
                itemView.setOnClickListener(new ChatClickListener(this, holder));
            }

            return holder;
        }
    }

    public static class MessageListViewModel extends CursorViewModel {
        public MessageListViewModel(Application application) {
            super(application);
        }

        @Override
        protected final CursorLiveData createLoader(Application application) {
            return new MessageListLoader(application);
        }

        public final CursorLiveData getLoader() {
            return liveData;
        }
    }

    public static final class MessageListLoader extends CursorLiveData.Loader {
        public MessageListLoader(Application application) {
            super(application);
        }

        @Override
        protected final void onStartLoading() {
            this.getContext()
                .getContentResolver()
                .registerContentObserver(ChatHistoryUris.CONTENT_URI, true, this.getObserver());
            this.getContext()
                .getContentResolver()
                .registerContentObserver(UserContract.CONTENT_URI, true, this.getObserver());
            this.load(true);
        }

        @Override
        protected final void onStopLoading() {
            super.onStopLoading();
            this.getContext()
                .getContentResolver()
                .unregisterContentObserver(this.getObserver());
        }

        @Override
        public final String[] getProjection() {
            return null;
        }

        @Override
        public final Uri getContentUri() {
            return SessionContract.LIST_URI.buildUpon().build();
        }
    }
}
