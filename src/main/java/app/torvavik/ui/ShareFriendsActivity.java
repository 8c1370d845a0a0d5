/*
 * Shows the user's matches after content is shared to the app. The chosen match, the current user
 * and the shared stream URI are kept in static fields that other classes read through getters.
 * onCreate stores the ACTION_SEND stream URI and sends users for whom ChatPrefs.isLanUnset is true
 * to MainActivity. Otherwise it binds a RecyclerView to the cursor LiveData of MatchViewModel, and
 * bindCursor swaps in each new cursor. fetchMatches pulls further pages from the server and
 * inserts unseen entries into the provider; syncMarker lets a new request start only when none is
 * marked as running. Tapping a row stores that profile, starts ShareFriendsUploadTask and opens
 * ChatActivity.
 */
package app.torvavik.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import api.BaseRequest;
import api.RequestTask;
import app.callbacks.ActivityLiveDataObserver;
import app.callbacks.TypedResultHandler;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import com.bumptech.glide.request.RequestOptions;
import app.listeners.ViewClickDispatcher;
import loader.CursorLiveData;
import loader.CursorViewModel;
import promo.ChatUser;
import promo.ContactEntry;
import provider.ItemContract;
import provider.UserContract;
import app.ads.ResultCallback;
import tasks.TimedTask;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;

import com.velbetro.sayhi.ChatActivity;

import java.text.DateFormat;
import java.util.List;

import org.json.JSONObject;

public class ShareFriendsActivity extends AppCompatActivity {
    private MatchAdapter adapter;
    // -1: idle, -3: waiting for login, otherwise the timestamp of the running fetch
    private long syncMarker = -1;

    /**
     * Looks up the four row views once per inflated item_match view, so binding a row does no view
     * lookups.
     */
    public final static class MatchViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView avatarView;
        public final TextView timeView;
        public final TextView stateView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_matchname);
            avatarView = (ImageView) itemView.findViewById(R.id.item_matchprofile);
            timeView = (TextView) itemView.findViewById(R.id.matchtime_tv);
            stateView = (TextView) itemView.findViewById(R.id.matchstate_tv);
        }


    }

    /**
     * Set from UserProfileLoader.getInstance() whenever onCreate passes the login check. Being
     * static, it outlives this activity instance and is read through getCurrentUser.
     */
    private static UserProfileLoader currentUser;

    public final static class MatchAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        public Cursor cursor = null;
        private final ShareFriendsActivity activity;
        private TypedResultHandler listener;
        /**
         * Smallest "created" value bound so far; 0 means none has been seen yet.
         */
        private long minCreated = 0;

        public MatchAdapter(ShareFriendsActivity ctx) {
            activity = ctx;
            inflater = LayoutInflater.from(ctx);
        }

        static Activity getActivity(MatchAdapter adapter) {
            return adapter.activity;
        }

        public final void setListener(TypedResultHandler c) {
            listener = c;
        }

        /**
         * The tapped row is resolved at click time through getBindingAdapterPosition, because each
         * holder's click listener is made once and the holder is reused for other rows.
         * NO_POSITION, for example during an adapter update, aborts.
         */
        public static void openChat(MatchAdapter adapter, MatchViewHolder holder) {
            final int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            final Cursor cursor = adapter.cursor;
            if (cursor.moveToPosition(pos)) {
                final long id = cursor.getLong(cursor.getColumnIndex("_id"));
                final String hino = cursor.getString(cursor.getColumnIndex("hino"));
                final int duration = cursor.getInt(cursor.getColumnIndex("dur"));
                final ShareFriendsActivity activity = adapter.activity;
                // The profile for hino is stored in the static field first and then read back for
                // SessionManager, so both hold the same object.
                ShareFriendsActivity.setSharedMatch(UserProfileLoader.queryProfile(activity, hino));
                SessionManager.setCurrentUser(activity, ShareFriendsActivity.getSharedMatch());
                // A negative "dur" is reset to 0 for this row, matched by its _id, on a separate
                // thread so the provider write stays off the UI thread.
                if (duration < 0) {
                    new Thread(() -> {
                        final ContentValues values = new ContentValues();
                        values.put("dur", 0);
                        adapter.activity.getContentResolver().update(ItemContract.CONTENT_URI, values, "_id=" + id, null);
                    }).start();
                }
                // MainActivity is started before ChatActivity, so the chat ends up on top of it;
                // ChatActivity gets the match's hino under "app.torvavik.dt", and this activity
                // then finishes.
                new Thread(new ShareFriendsUploadTask(adapter)).start();
                final Intent mainIntent = new Intent(activity, MainActivity.class);
                activity.startActivity(mainIntent);
                final Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("app.torvavik.dt", hino);
                activity.startActivity(intent);
                activity.finish();
                ActivityNavigator.applyExitTransition(activity);
            }
        }

        @Override
        public final int getItemCount() {
            final Cursor cur = cursor;
            // A null or closed cursor counts as zero rows, so no bind is attempted on it.
            return cur == null || cur.isClosed() ? 0 : cursor.getCount();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final MatchViewHolder h = (MatchViewHolder) viewHolder;
            final Cursor cur = cursor;
            cur.moveToPosition(position);
            // getColumnIndex returns -1 for a name missing from the result, so every column read
            // here must be present in the provider's rows.
            final String hino = cur.getString(cur.getColumnIndex("hino"));
            final String name = cur.getString(cur.getColumnIndex("name"));
            final long created = cur.getLong(cur.getColumnIndex("created"));
            final String img = cur.getString(cur.getColumnIndex("img"));
            final int duration = cur.getInt(cur.getColumnIndex("dur"));
            final int gender = cur.getInt(cur.getColumnIndex("gender"));
            final String personalSettings = cur.getString(cur.getColumnIndex("pl"));
            final String status = cur.getString(cur.getColumnIndex("status"));
            final Context ctx = activity;
            // With no image URL the default avatar is shown and ChatStore.touchTracking is called.
            // Otherwise a Lottie animation is Glide's placeholder until the image from
            // ChatMessageUtils.buildFilterUrl cross-fades in: loading_male for gender 0,
            // loading_female for any other value.
            if (TextUtils.isEmpty(img)) {
                ChatStore.touchTracking(ctx);
                h.avatarView.setImageResource(R.drawable.avatar_unknown_default);
            } else {
                final LottieDrawable lottieDrawable = new LottieDrawable();
                if (gender == 0) {
                    LottieCompositionFactory.fromRawRes(ctx, R.raw.loading_male).addListener(new LottieResultListener3(lottieDrawable));
                } else {
                    LottieCompositionFactory.fromRawRes(ctx, R.raw.loading_female).addListener(new LottieAnimationListener2(lottieDrawable));
                }
                final RequestOptions options = new RequestOptions().placeholder(lottieDrawable);
                Glide.with(h.avatarView).load(ChatMessageUtils.buildFilterUrl(img)).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(h.avatarView);
            }
            final ChatUser.StatusInfo statusInfo = ChatUser.StatusInfo.parse(status);
            // The parsed status is tried first; a birth value of zero or less falls back to "bir"
            // in the "pl" JSON. If "pl" is empty, cannot be parsed or lacks "bir", dobMillis
            // becomes -1 and the label is blanked; optLong also gives -1 when "bir" is not a
            // number.
            long dobMillis = statusInfo.birth;
            if (dobMillis <= 0) {
                JSONObject userJson = null;
                try {
                    if (!TextUtils.isEmpty(personalSettings))
                        userJson = new JSONObject(personalSettings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userJson != null && userJson.has("bir")) {
                    dobMillis = userJson.optLong("bir", -1);
                } else {
                    dobMillis = -1;
                }
            }
            if (dobMillis != -1) {
                final int age = AppUtils.getAge(dobMillis);
                // An age of zero or below also leaves the label empty, so only positive ages
                // appear, drawn in opaque white.
                if (age > 0) {
                    h.stateView.setText(String.valueOf(age));
                    h.stateView.setTextColor(0xffffffff);
                } else {
                    h.stateView.setText("");
                }
            } else {
                h.stateView.setText("");
            }

            h.nameView.setText(AppUtils.toEmojiText(ctx, name));
            int linkedDrawable = 0;
            if (ContactEntry.isSuperLike(personalSettings)) {
                linkedDrawable = R.drawable.super_like_sign3x;
            }
            // Compound drawable slots are absolute left and right, so the left slot in
            // right-to-left layouts and the right slot otherwise keep the super-like mark after
            // the name; a linkedDrawable of 0 removes it.
            if (h.itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                h.nameView.setCompoundDrawablesWithIntrinsicBounds(linkedDrawable, 0, 0, 0);
            } else {
                h.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, linkedDrawable, 0);
            }
            // formatSameDayTime shows only the time for matches created today and only the date
            // for older ones.
            final String matchDateStr = ctx.getString(R.string.matched_at, DateUtils.formatSameDayTime(created, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));
            h.timeView.setText(matchDateStr);
            // Example: binding rows created at 500, 300 and 400, in that order, leaves minCreated
            // at 300.
            if (created < minCreated || minCreated == 0) {
                minCreated = created;
            }
            // reaching the end of the list loads older matches
            if (cur.isLast() && listener != null) {
                // The listener only gates this call and is not used here. The last row can be
                // bound many times, and fetchMatches filters the repeats through syncMarker.
                ShareFriendsActivity.loadMatches(activity, minCreated);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets one ViewClickDispatcher tied to this adapter and the holder, with
            // selector 10.
            final MatchViewHolder holder = new MatchViewHolder(inflater.inflate(R.layout.item_match, parent, false));
            holder.itemView.setOnClickListener(new ViewClickDispatcher(this, 10, holder));
            return holder;
        }
    }


    /**
     * Loader for the match cursor: it queries ItemContract.QUERY_URI and, while started, observes
     * UserContract.CONTENT_URI and its descendants.
     */
    public final static class MatchCursorLiveData extends CursorLiveData.Loader {

        public MatchCursorLiveData(Application application) {
            super(application);
        }

        @Override
        public final Uri getContentUri() {
            return ItemContract.QUERY_URI.buildUpon().build();
        }

        @Override
        protected final void onStartLoading() {
            final Context app = getContext();
            final ContentResolver resolver = app.getContentResolver();
            // This registration is undone in onStopLoading, and the two must stay paired;
            // load(true) then runs the first query.
            resolver.registerContentObserver(UserContract.CONTENT_URI, true, getObserver());
            load(true);
        }

        @Override
        protected final void onStopLoading() {
            super.onStopLoading();
            final Context app = getContext();
            final ContentResolver resolver = app.getContentResolver();
            resolver.unregisterContentObserver(getObserver());
        }

        @Override
        public final String[] getProjection() {
            // No column list is given; the adapter relies on _id, hino, name, created, img, dur,
            // gender, pl and status being in the result.
            return null;
        }


    }

    public static class MatchViewModel extends CursorViewModel {

        public MatchViewModel(Application application) {
            super(application);
        }

        public final CursorLiveData getMatches() {
            return liveData;
        }

        @Override
        protected final CursorLiveData createLoader(Application app) {
            // The loader is built from getApplication() rather than from the app argument.
            return new MatchCursorLiveData(getApplication());
        }
    }

    /**
     * Stream URI from the last ACTION_SEND intent. It is static, so getSharedImageUri still
     * returns it after this activity finishes, and an intent without a stream leaves the previous
     * value in place.
     */
    private static Uri sharedImageUri;

    @Override
    protected final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_sharefriends);
        AppUtils.setStatusBarStyle(this, false);
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        final String intentAction = intent.getAction();
        // Only ACTION_SEND with an EXTRA_STREAM is read; a failing lookup or cast is caught and
        // leaves sharedImageUri unchanged.
        if (Intent.ACTION_SEND.equals(intentAction) && extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
            try {
                sharedImageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
            } catch (Exception e) {
                e.toString();
            }
        }
        // When isLanUnset is true, the user goes to MainActivity with "isSharePic" set and this
        // activity finishes without building the list; the close button below is wired in both
        // branches.
        if (ChatPrefs.isLanUnset(this)) {
            Toast.makeText(this, R.string.login_to_enjoy, Toast.LENGTH_SHORT).show();
            final Intent mainIntent = new Intent(ShareFriendsActivity.this, MainActivity.class);
            mainIntent.putExtra("isSharePic", true);
            startActivity(mainIntent);
            finish();
        } else {
            currentUser = UserProfileLoader.getInstance();
            final View emptyView = findViewById(R.id.tv_empty_match);
            final RecyclerView list = (RecyclerView) findViewById(R.id.match_list);
            final LinearLayoutManager layout = AppUtils.createLayoutManager();
            layout.setOrientation(RecyclerView.VERTICAL);
            list.setLayoutManager(layout);
            adapter = new MatchAdapter(this);
            // End-of-list paging only fires once this listener is set; the LiveData observer
            // receives the activity, the empty view and selector 1.
            adapter.setListener(new TypedResultHandler(this, 3));
            list.setAdapter(adapter);
            final MatchViewModel viewModel = new ViewModelProvider(this).get(MatchViewModel.class);
            viewModel.getMatches().observe(this, new ActivityLiveDataObserver(this, emptyView, 1));
        }
        final ImageView close_iv = (ImageView) findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShareFriendsActivity.this.finish();
            }
        });
    }

    public static void bindCursor(ShareFriendsActivity a, View emptyView, Cursor cursor) {
        if (cursor != null && cursor.getCount() == 0) {
            // An empty cursor starts a first fetch with loadedSince 0; a null cursor starts
            // nothing.
            a.fetchMatches(0);
        }
        emptyView.setVisibility(cursor == null || cursor.isClosed() || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        a.adapter.cursor = cursor;
        a.adapter.notifyDataSetChanged();
    }

    public static void loadMatches(ShareFriendsActivity a, long loadedSince) {
        a.fetchMatches(loadedSince);
    }

    static void syncFrom(ShareFriendsActivity a, long loadedSince) {
        a.fetchMatches(loadedSince);
    }

    static void setSyncMarker(ShareFriendsActivity a, long syncMarker) {
        a.syncMarker = syncMarker;
    }

    private void fetchMatches(final long loadedSince) {
        // Before login, syncMarker becomes -3 and a TimedTask stamped with the current time is
        // queued on SessionManager. When it runs, it posts ShareFriendsRefreshTask with the same
        // loadedSince to the UI thread; each such call queues another task.
        if (!TrackingInstant.isLoggedIn()) {
            syncMarker = -3;
            SessionManager.addListener(new TimedTask(System.currentTimeMillis()) {
                @Override
                public final void run() {
                    ShareFriendsActivity.this.runOnUiThread(new ShareFriendsRefreshTask(ShareFriendsActivity.this, loadedSince));
                }
            });
            return;
        }
        // A request starts only while syncMarker is -1. It then holds loadedSince until
        // setSyncMarker changes it, so repeated calls in between start nothing.
        if (syncMarker == -1) {
            syncMarker = loadedSince;
            final ResultCallback callback = new ResultCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public final void onResult(final int code, final Object data) {
                    // Entries whose id already exists in the provider are skipped, new ones are
                    // inserted, and the whole list is then posted to the UI thread through
                    // ShareFriendsResultRunnable; a null result does nothing.
                    if (data != null) {
                        final List<ContactEntry> result = (List<ContactEntry>) data;
                        for (ContactEntry e : result) {
                            if (!ChatStore.itemExists(getContentResolver(), e.id)) {
                                ChatStore.insertItem(getContentResolver(), e);
                            }
                        }
                        runOnUiThread(new ShareFriendsResultRunnable(ShareFriendsActivity.this, result));
                    }
                }
            };
            // BaseRequest.checkPreconditions decides whether the request is sent at all; if it is,
            // RequestTask runs on SessionManager.executor with loadedSince and the integer 1.
            if (BaseRequest.checkPreconditions(this, callback)) {
                SessionManager.executor.execute(new RequestTask(ShareFriendsActivity.this, loadedSince, callback, 1));
            }
        }
    }

    static ChatUser getSharedMatch() {
        return sharedMatch;
    }

    static UserProfileLoader getCurrentUser() {
        return currentUser;
    }

    static Uri getSharedImageUri() {
        return sharedImageUri;
    }

    static void setSharedMatch(ChatUser user) {
        sharedMatch = user;
    }

    private static ChatUser sharedMatch;

    @Override
    public final void finish() {
        super.finish();
        // The incoming activity gets no animation (0) and this one slides out with
        // slide_down_share, for every finish, the one in openChat included.
        overridePendingTransition(0, R.anim.slide_down_share);
    }
}
