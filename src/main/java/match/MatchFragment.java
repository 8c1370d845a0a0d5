package match;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.w_2;

import app.listeners.ActionClickListener;
import actions.ViewClickListener;
import api.BaseRequest;
import api.RequestTask;
import app.torvavik.ui.MessageActivity;
import app.torvavik.ui.OthersProfileActivity;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;
import app.ads.ResultCallback;
import tasks.TimedTask;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;

import common.customview.NewMsgDrawable;

import app.ads.ChatMessageUtils;
import app.ads.ChatStore;
import app.ads.SessionManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.listeners.DispatchClickListener;
import loader.CursorLiveData;
import loader.CursorViewModel;
import promo.CardItem;
import promo.ChatUser;
import promo.ContactEntry;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONObject;

import provider.ItemContract;
import provider.UserContract;
import request.MatchListRequest;
import app.net.request.UnlinkRequest;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;

/**
 * Lists the user's matches from a cursor loader and requests older pages from the server when the
 * last row is bound.
 */
public class MatchFragment extends Fragment {

    private MatchAdapter adapter;

    private int matchCount;
    private long lastMatchId = 0;
    private final Handler handler = new Handler();

    /**
     * -1 means idle and is the only value that lets fetchMatches start a request. A running fetch
     * stores its latest value here, -3 marks waiting for a connection, and an empty page sets -2.
     */
    private long loadingState = -1;

    public static void requestFetch(MatchFragment fragment, long latest) {
        fragment.fetchMatches(latest);
    }

    /**
     * Called by RunnableTask on the UI thread once a page has been stored.
     */
    static void setLoadingState(MatchFragment fragment, long state) {
        fragment.loadingState = state;
    }

    static void retryFetch(MatchFragment fragment, long latest) {
        fragment.fetchMatches(latest);
    }

    /**
     * latest is 0 for the first page and otherwise the oldest created time bound so far.
     */
    private void fetchMatches(long latest) {

        final ExecutorService executor = SessionManager.executor;

        // The connectivity check runs before the busy check, so going offline sets -3 even while a
        // request is running.
        if (!TrackingInstant.isLoggedIn()) {
            // waiting for connection
            loadingState = -3;
            SessionManager.addListener(new TimedTask(System.currentTimeMillis()) {

                @Override
                public void onTimeout() {

                    final MatchFragment fragment = MatchFragment.this;
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // The retry is posted only while the fragment is attached to an activity;
                        // otherwise it is dropped.
                        activity.runOnUiThread(new DeferredTask(fragment, 0, latest));
                    }

                }
            });
            return;
        }

        // Only one request runs at a time; every state but -1 drops this call.
        if (loadingState != -1) return;

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The fragment is marked busy before the request is queued, so a second bind of the last
        // row cannot start another request.
        loadingState = latest;

        // Stores each returned contact not yet in the provider, so overlapping pages insert no
        // duplicates. It then resets loadingState on the UI thread.
        final ResultCallback callback = (code, result) -> {
            if (result != null) {
                final List<ContactEntry> list = (List<ContactEntry>) result;
                final ContentResolver cr = activity.getContentResolver();

                for (ContactEntry e : list) {
                    if (!ChatStore.itemExists(cr, e.id)) {
                        ChatStore.insertItem(cr, e);
                    }
                }
                activity.runOnUiThread(new RunnableTask(this, 0, result));
            } else {
                activity.runOnUiThread(() -> loadingState = -1);
            }

        };
        if (BaseRequest.checkPreconditions(activity, callback)) {
            SessionManager.executor.execute(
                    new RequestTask(activity, latest, callback, 1));
        }

    }

    /**
     * Activity-scoped view model that exposes the MatchLoader cursor as live data.
     */
    public static class MatchViewModelFactory extends CursorViewModel {

        public MatchViewModelFactory(Application application) {
            super(application);
        }

        @Override
        final protected CursorLiveData createLoader(Application application) {
            return new MatchLoader(getApplication());
        }

        public final CursorLiveData getCursorData() {
            return liveData;
        }

    }

    /**
     * With nothing selected this only triggers the activity's back handling. Otherwise the
     * selected ids go to the confirmation dialog under "hl".
     */
    public final void onUnlinkRequested() {

        HashSet<String> set = adapter.getSelectedIds();
        if (set.isEmpty()) {
            ((MessageActivity) getActivity()).handleBackPress();
            return;
        }
        String[] arr = set.toArray(new String[set.size()]);
        Bundle bundle = new Bundle();
        bundle.putStringArray("hl", arr);
        DialogFragment dialog = new UnmatchDialogFragment();
        dialog.setArguments(bundle);
        // Request code 123 is the one onActivityResult handles.
        dialog.setTargetFragment(this, 123);
        dialog.show(getParentFragmentManager(), "unlink");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tv = getView().findViewById(R.id.wholikeme_tv);
        LinearLayout ll = getView().findViewById(R.id.wholikeme_state_ll);
        TextView tv2 = getView().findViewById(R.id.wholikeme_state_tv);
        final String lk = getResources().getString(R.string.to_be_matched);
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        final MatchFragment fragment = this;

        // Runs MatchListRequest off the UI thread. Any result code other than 0 leaves the header
        // unchanged.
        SessionManager.executor.execute(() -> {
            MatchListRequest req = new MatchListRequest(activity, fragment.lastMatchId);
            if (req.execute() == 0) {

                final long lastId = req.getLastId();
                List<CardItem> list = req.getItems();
                // The fields are written through handler, then the views are updated on the UI
                // thread.
                handler.post(() -> {

                    fragment.lastMatchId = lastId;
                    if (list.size() == 0) {
                        matchCount = 0;
                    } else {
                        matchCount = list.size();
                    }
                    activity.runOnUiThread(() -> {

                        // A positive count hides the plain label and shows the count in the
                        // to_be_matched format. Zero shows the label instead.
                        if (matchCount > 0) {
                            tv.setVisibility(View.GONE);
                            tv2.setText(String.format(lk, matchCount));
                            ll.setVisibility(View.VISIBLE);
                        } else {
                            tv.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.GONE);
                        }
                    });

                });

            }

        });

        getView().findViewById(R.id.wholikeme_rl).setOnClickListener(new DispatchClickListener(this, 1));

        final View view = getView();

        final View tvEmptyMatch = view.findViewById(R.id.tv_empty_match);

        final RecyclerView recycler = view.findViewById(R.id.match_list);
        final LinearLayoutManager manager = AppUtils.createLayoutManager();
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);

        adapter = new MatchAdapter((AppCompatActivity) getActivity());
        // Without this listener the adapter never asks for older matches when the last row is
        // bound.
        adapter.setLoadMoreListener(new w_2(this));
        recycler.setAdapter(adapter);

        // The view model is scoped to the activity, so the cursor outlives this view. The observer
        // is tied to the view lifecycle and stops with it.
        new ViewModelProvider(getActivity()).get(MatchViewModelFactory.class).getCursorData().
                observe(getViewLifecycleOwner(), (cursor) -> updateMatches(this, tvEmptyMatch, cursor));

    }

    /**
     * Loads every column of the matches URI, with getObserver() registered on
     * UserContract.CONTENT_URI while loading.
     */
    public static final class MatchLoader extends CursorLiveData.Loader {

        public MatchLoader(Application application2) {
            super(application2);
        }

        @Override
        protected final void onStartLoading() {

            // notifyForDescendants is true, so changes to any URI below UserContract.CONTENT_URI
            // also notify.
            getContext().getContentResolver().registerContentObserver(UserContract.CONTENT_URI, true,
                    getObserver());

            load(true);
        }

        @Override
        final protected void onStopLoading() {
            super.onStopLoading();

            // This must mirror the registration in onStartLoading, or the observer stays
            // registered after loading stops.
            getContext().getContentResolver().unregisterContentObserver(getObserver());
        }

        @Override
        public final String[] getProjection() {
            // A null projection returns all columns. The adapter reads hino, name, created, img,
            // dur, gender, pl, status and _id by name.
            return null;
        }

        @Override
        public final Uri getContentUri() {
            final Uri x = ItemContract.MATCHES_URI.buildUpon().build();
            return x;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The dialog sends RESULT_OK after all unlink requests have answered, even if some
            // failed.
            case 123: {
                if (resultCode == Activity.RESULT_OK) {
                    ((MessageActivity) getActivity()).handleBackPress();
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_match, container,
                false);
    }

    /**
     * Binds match rows straight from the cursor set by updateMatches.
     */
    public static final class MatchAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final AppCompatActivity activity;

        /**
         * May be null or closed; getItemCount reports 0 then.
         */
        public Cursor cursor = null;

        public final HashSet getSelectedIds() {
            return selectedIds;
        }

        /**
         * Must hold only String ids, because onUnlinkRequested copies it into a String array.
         */
        private HashSet selectedIds = new HashSet();

        /**
         * Smallest created time bound so far, 0 until the first row. It is sent with the next
         * fetch. Example: binding rows created 900, 700, 800 leaves 700.
         */
        private long latestCreated = 0;

        public MatchAdapter(AppCompatActivity act) {

            this.activity = act;
            inflater = LayoutInflater.from(act);

        }

        @Override
        public final int getItemCount() {
            return (cursor != null) && !cursor.isClosed() ? cursor.getCount() : 0;
        }

        private w_2 cb;

        /**
         * Holders are reused, so every view that varies per row is set again on each bind.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            MatchViewHolder holder = ((MatchViewHolder) viewHolder);
            cursor.moveToPosition(pos);

            final String contactId = cursor.getString(cursor.getColumnIndex("hino"));

            final String name = cursor.getString(cursor.getColumnIndex("name"));

            final long created = cursor.getLong(cursor.getColumnIndex("created"));

            final String imgUrl = cursor.getString(cursor.getColumnIndex("img"));
            final int dur = cursor.getInt(cursor.getColumnIndex("dur"));
            final int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            final String pl = cursor.getString(cursor.getColumnIndex("pl"));

            final String status = cursor.getString(cursor.getColumnIndex("status"));

            if (!TextUtils.isEmpty(imgUrl)) {
                final LottieDrawable drawable = new LottieDrawable();
                // gender 0 gets the male loading animation and every other value the female one.
                // It shows as the Glide placeholder until the image arrives.
                if (gender == 0) {
                    LottieCompositionFactory.fromRawRes(activity, R.raw.loading_male).addListener(new AvatarResultListenerB(drawable));
                } else {
                    LottieCompositionFactory.fromRawRes(activity, R.raw.loading_female).addListener(new AvatarResultListenerC(drawable));
                }
                final RequestOptions op = new RequestOptions().placeholder(drawable);
                Glide.with(holder.avatarView)
                        .load(ChatMessageUtils.buildFilterUrl(imgUrl))
                        .apply(op)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.avatarView);

            } else {

                Glide.with(activity).clear(holder.avatarView);

                holder.avatarView.setImageResource(R.drawable.avatar_unknown_default);
            }

            // Age comes from the status first. Only when that gives no positive birth time is
            // "bir" read from the pl JSON. Unparsable JSON only leaves the chat prompt.
            long birth = ChatUser.Status.parse(status).birth;

            if (birth <= 0) {
                JSONObject jo = null;
                try {
                    if (!TextUtils.isEmpty(pl)) {
                        jo = new JSONObject(pl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jo != null && jo.has("bir")) {
                    birth = jo.optLong("bir", -1);
                }
            }

            if (birth > 0) {

                AppUtils.setGenderView(activity, holder.stateView, gender, birth);

                holder.stateView.setTextColor(0xFFFFFFFF);
            } else {
                // Clears any icon left from a recycled row before showing the chat prompt.
                holder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.stateView.setText(R.string.have_a_chat);
                holder.stateView.setTextColor(
                        ContextCompat.getColor(activity, R.color.dark_grey_status));
                holder.stateView.setBackground(
                        ContextCompat.getDrawable(activity, R.drawable.bkg_matchstate));

            }

            NewMsgDrawable newMessageInfo;

            // A negative dur marks a match not opened yet; openProfile sets it to 0.
            newMessageInfo = NewMsgDrawable.obtain(activity, (dur >= 0 ? 0 : -1));

            holder.tagView.setImageDrawable(newMessageInfo);

            SpannableStringBuilder ssb = AppUtils.toEmojiText(activity, name);
            holder.nameView.setText(ssb);

            int superImgRes = ContactEntry.isSuperLike(pl) ? R.drawable.super_like_sign3x : 0;
            // setCompoundDrawablesWithIntrinsicBounds takes absolute left and right. So the sign
            // goes left in RTL and right in LTR, after the name in reading order either way.
            if (holder.itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(superImgRes, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, superImgRes, 0);
            }

            // Shows only the time for matches from today and only the date otherwise.
            final CharSequence cs = DateUtils.formatSameDayTime(
                    created, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT);
            String str = activity.getString(R.string.matched_at, cs);
            holder.timeView.setText(str);
            holder.removeButton.setVisibility(View.GONE);

            if (created < latestCreated || latestCreated == 0) {
                latestCreated = created;

            }

            // the last row was bound: load older matches
            if (cursor.isLast() && cb != null) {

                // fetchMatches ignores this while a request is pending, so repeated binds of the
                // last row start only one request.
                final MatchFragment fm = (MatchFragment) cb.b;
                MatchFragment.requestFetch(fm, latestCreated);
            }
        }

        /**
         * The position is read at click time, so it stays right after recycling. NO_POSITION or a
         * row missing from the cursor does nothing.
         */
        public static void openProfile(MatchAdapter adapter, MatchViewHolder holder) {
            final int pos = holder.getBindingAdapterPosition();

            if (pos != RecyclerView.NO_POSITION && adapter.cursor.moveToPosition(pos)) {
                final Cursor cursor = adapter.cursor;
                final long id = cursor.getLong(cursor.getColumnIndex("_id"));
                final String hino = cursor.getString(cursor.getColumnIndex("hino"));
                final int dur = cursor.getInt(cursor.getColumnIndex("dur"));
                final boolean newUser = dur < 0;
                // The provider update runs on a new thread, and the profile opens without waiting
                // for it.
                if (newUser) {
                    // mark the match as seen
                    new Thread(() -> {
                        ContentValues cv = new ContentValues();
                        cv.put("dur", 0);
                        adapter.activity.getContentResolver().
                                update(ItemContract.CONTENT_URI, cv, "_id=" +
                                id, null);
                    }).start();
                }

                final Activity activity = adapter.activity;
                Intent intent = new Intent(activity, OthersProfileActivity.class);
                // The profile screen gets the contact id under "app.torvavik.dt".
                intent.putExtra("app.torvavik.dt", hino);

                activity.startActivity(intent);
                ActivityNavigator.animateOpen(activity);
            }
        }

        /**
         * Only req_code 0 sends the unlink request; any other value does nothing.
         */
        public static void blockUser(MatchAdapter adapter, final String contact_id, final int req_code) {

            if (req_code == 0) {
                final IndexedCallbackD callback = new IndexedCallbackD(adapter, contact_id);

                UnlinkRequest.unlink(adapter.activity, contact_id, callback);
            }

        }

        /**
         * Asks for confirmation with the contact's name before unmatching.
         */
        public static void showUnmatchDialog(MatchAdapter adapter, MatchViewHolder holder) {
            final int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (adapter.cursor.moveToPosition(pos)) {
                final Cursor cursor = adapter.cursor;
                cursor.getLong(cursor.getColumnIndex("_id"));
                final String hino = cursor
                        .getString(cursor.getColumnIndex("hino"));
                final String name = cursor
                        .getString(cursor.getColumnIndex("name"));
                final IndexedCallbackC callback = new IndexedCallbackC(adapter, hino);
                new UnmatchDialog(adapter.activity, name, callback).show();
            }
        }

        /**
         * req_code 0 removes the match rows and then the contact. Any other code leaves both.
         */
        public static void removeMatch(MatchAdapter adapter, final String hino, final int req_code) {

            if (req_code == 0) {
                // remove database
                ChatStore.deleteItemsByHino(adapter.activity.getContentResolver(), hino);
                ChatStore.deleteMessages(adapter.activity, hino);

            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View v = inflater.inflate(R.layout.item_match, parent, false);

            final MatchViewHolder holder = new MatchViewHolder(v);

            // One listener pair per holder; both resolve the row at event time through the holder.
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
            return holder;
        }

        public final void setLoadMoreListener(w_2 delegatingAdapter) {
            cb = delegatingAdapter;
        }

    }

    /**
     * Sends one unlink request per selected id and reports all outcomes to the target fragment
     * after each has answered.
     */
    public static class UnmatchDialogFragment extends DialogFragment {

        private ArrayList<String> selectedIds = null;
        private boolean[] requestFlags = null;

        /**
         * Called once per answered request. Ids are appended in response order, so "ids" and "req"
         * follow that order, not the argument order.
         */
        public static void onUnlinkResult(UnmatchDialogFragment fragment, int responseCode, final String hino) {

            boolean unlinked = responseCode == 0;
            // Sized from ids, which onCreateDialog fills before any request is sent.
            if (fragment.selectedIds == null) {
                fragment.selectedIds = new ArrayList<>(fragment.ids.length + 1);
            }
            if (fragment.requestFlags == null) {
                fragment.requestFlags = new boolean[fragment.ids.length];
            }
            fragment.selectedIds.add(hino);
            // Each flag sits at the same index as its id in selectedIds.
            int index = fragment.selectedIds.indexOf(hino);
            fragment.requestFlags[index] = unlinked;
            // all requests answered: report back to the target fragment
            if (fragment.selectedIds.size() == fragment.ids.length) {
                ChatStore.dismissWaitDialog();
                if (fragment.getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("ids", fragment.selectedIds.toArray(new String[fragment.selectedIds.size()]));
                    intent.putExtra("req", fragment.requestFlags);
                    // RESULT_OK is sent even if some unlinks failed; true in "req" marks response
                    // code 0.
                    fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK,
                            intent);
                }
            }
        }

        private String[] ids;

        static String[] getIds(UnmatchDialogFragment fragment) {
            return fragment.ids;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.group_news_remove);
            // onUnlinkResult sizes its arrays from ids, so ids must be set here, before the
            // positive button sends requests.
            ids = getArguments().getStringArray("hl");
            builder.setMessage("" + ids.length);
            builder.setNegativeButton(android.R.string.cancel,
                    new ActionClickListener(this, 1));
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {

                final FragmentActivity activity = getActivity();
                final String[] selected = getIds(this);
                // One Handler, created on the click thread, is shared by every request of this
                // batch.
                Handler handler = new Handler();
                // The progress is shown once and dismissed in onUnlinkResult after the last
                // answer.
                ChatStore.showWaitDialog(activity, R.string.please_wait);
                for (String id : selected) {
                    UnlinkRequest.unlink(activity, id,
                            new ActionHandler(this, activity, id, handler));

                }

            });
            return builder.create();
        }

    }

    /**
     * Confirmation for unmatching one contact; confirming passes code 0 to the callback.
     */
    public static final class UnmatchDialog extends Dialog {

        private ResultCallback callback;
        private final String contactName;

        public UnmatchDialog(final AppCompatActivity activity, final String name,
                             ResultCallback callback) {

            super(activity);
            this.callback = callback;
            contactName = name;
        }

        /**
         * The callback runs before dismiss(), which fires the dismiss listener set in onCreate.
         */
        public static void confirmUnmatch(UnmatchDialog dialog) {
            if (dialog.callback != null) dialog.callback.onResult(0, null);
            dialog.dismiss();
        }

        /**
         * After this, confirmUnmatch skips the callback and only dismisses.
         */
        public static void clearCallback(UnmatchDialog dialog) {
            dialog.callback = null;
        }

        @Override
        protected final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // ColorDrawable(0) is fully transparent, so only the layout's content is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setContentView(R.layout.dialog_unmatch);

            ((TextView) findViewById(android.R.id.title)).setText(contactName);

            findViewById(android.R.id.button1).setOnClickListener(new ViewClickListener(this, 15));
            findViewById(android.R.id.button2).setOnClickListener(new DispatchClickListener(this, 2));

            setOnDismissListener(new DismissListener(this));

        }

    }

    public static final class MatchViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView avatarView;
        public final ImageView tagView;
        public final ImageView removeButton;
        public final TextView timeView;
        public final TextView stateView;

        public MatchViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_matchname);
            avatarView = (ImageView) view.findViewById(R.id.item_matchprofile);
            tagView = (ImageView) view.findViewById(R.id.iv_match_tag);
            removeButton = (ImageView) view.findViewById(R.id.bt_remove);
            timeView = (TextView) view.findViewById(R.id.matchtime_tv);
            stateView = (TextView) view.findViewById(R.id.matchstate_tv);
        }
    }

    /**
     * An empty cursor triggers a fetch of the newest page; a null cursor does not. The empty view
     * shows for null, closed or empty cursors.
     */
    public static void updateMatches(
            final MatchFragment fragment, final View tvEmptyMatch, final Cursor cursor) {

        if (cursor != null && cursor.getCount() == 0) {
            fragment.fetchMatches(0);
        }

        tvEmptyMatch.setVisibility(cursor == null || cursor.isClosed() ||
                cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        fragment.adapter.cursor = cursor;
        fragment.adapter.notifyDataSetChanged();

    }

}
