/*
 * Shows matches in a RecyclerView fed by a cursor LiveData from the activity-scoped
 * MatchViewModel, plus a header count from a separate LastModifiedRequest run on
 * SessionManager2.executor. Binding an empty cursor or the last row calls syncMatches, which
 * starts a RequestTask only while syncState is -1. SyncCallback then inserts new ContactEntry rows
 * into the provider, and MatchRunnable kind 0 makes syncState ready again. Row taps open a profile
 * and long presses open UnmatchDialog. unlinkSelected starts UnlinkDialogFragment, which unlinks
 * each id and reports the collected results through onActivityResult with request code 123.
 */
package match;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import app.torvavik.ui.MessageActivity;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import app.ads.ChatStore;
import app.ads.ChatMessageUtils;
import app.ads.SessionManager2;

import api.BaseRequest;
import api.LastModifiedRequest;
import api.UnlinkRequest;
import api.RequestTask;

import app.dialog.CancelClickListener2;
import app.listeners.DispatchClickListener;
import handlers.ConfirmClickListener;
import app.bridge.CallbackAdapter;
import callbacks.DialogCallback;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;

import promo.CardItem;
import promo.ChatUser;
import promo.ContactEntry;

import app.ads.ResultCallback;
import tasks.TimedTask;

import loader.CursorLiveData;
import loader.CursorViewModel;

import provider.ItemContract;
import provider.UserContract;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;

import common.customview.NewMsgDrawable;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchFragment2 extends Fragment {
    /**
     * Passed to LastModifiedRequest and replaced after each successful load by the smallest "ts"
     * in the response array "d"; when "d" is missing or empty it becomes Long.MAX_VALUE, and later
     * loads send that.
     */
    private long minTimestamp = 0L;
    /**
     * Count of non-null objects in the last successful "d" array, 0 when the array is missing or
     * empty; updateMatchCount reads it to choose which header view shows.
     */
    private int matchCount;
    private MatchAdapter adapter;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment; loadMatches uses it to write minTimestamp and matchCount there
     * rather than on the executor thread.
     */
    private final Handler handler = new Handler();

    /**
     * Supplies a MatchLiveData loader to CursorViewModel and exposes the resulting cursor LiveData
     * through getRepository for onActivityCreated to observe.
     */
    public static class MatchViewModel extends CursorViewModel {
        public MatchViewModel(Application application) {
            super(application);
        }

        @Override
        protected final CursorLiveData createLoader(Application application) {
            return new MatchLiveData(getApplication());
        }

        public final CursorLiveData getRepository() {
            return liveData;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups happen on the main thread, and the views are captured by the executor
        // task, which only touches them again through runOnUiThread in loadMatches.
        TextView wholikeMeTextView = (TextView) getView().findViewById(R.id.wholikeme_tv);
        LinearLayout wholikeMeState = (LinearLayout) getView().findViewById(R.id.wholikeme_state_ll);
        TextView wholikeMeStateView = (TextView) getView().findViewById(R.id.wholikeme_state_tv);
        String toBeMatched = getResources().getString(R.string.to_be_matched);
        FragmentActivity act = getActivity();
        if (act == null)
            return;
        // loadMatches runs the request synchronously and reads execute()'s return value directly,
        // so it is handed to the shared executor instead of running on the main thread.
        SessionManager2.executor.execute(() -> loadMatches(this, act, wholikeMeTextView, toBeMatched, wholikeMeStateView, wholikeMeState));

        getView().findViewById(R.id.wholikeme_rl).setOnClickListener(new DispatchClickListener(this, 16));

        View fragView = getView();
        View emptyNotice = fragView.findViewById(R.id.tv_empty_match);
        RecyclerView recyclerView = fragView.findViewById(R.id.match_list);
        LinearLayoutManager layoutManager = AppUtils.createLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The host must be an AppCompatActivity or this cast throws; the adapter uses it for
        // inflation, content access and starting activities.
        adapter = new MatchAdapter((AppCompatActivity) getActivity());
        // onBindViewHolder casts the listener's getTarget() back to MatchFragment2 to page older
        // matches, so the listener is built around this fragment.
        adapter.setListener(new CallbackAdapter(this));
        recyclerView.setAdapter(adapter);

        // Scoped to the activity, so the model and its loader survive this fragment's view being
        // rebuilt; observing with the view lifecycle owner stops delivery once the view is
        // destroyed.
        MatchViewModel vm = new ViewModelProvider(getActivity()).get(MatchViewModel.class);
        vm.getRepository().observe(getViewLifecycleOwner(), new CursorObserver(this, emptyNotice));
    }

    /**
     * Installs a cursor in the adapter: a non-null cursor with zero rows triggers a first sync
     * from 0, and the empty notice shows for a null, closed or empty cursor. The whole list is
     * then rebound.
     */
    public static void bindCursor(MatchFragment2 owner, View emptyNotice, Cursor cursorX) {
        if (cursorX != null) {
            // nothing stored locally yet: fetch the first page from the server
            if (cursorX.getCount() == 0)
                owner.syncMatches(0L);
        }
        emptyNotice.setVisibility(cursorX == null || cursorX.isClosed() || cursorX.getCount() == 0 ? View.VISIBLE : View.GONE);
        owner.adapter.cursor = cursorX;
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the request code given to setTargetFragment in unlinkSelected, and
        // UnlinkDialogFragment.onUnlinkResult calls this method with it directly; any other code
        // goes to the default handling.
        if (requestCode != 123) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Only RESULT_OK, the code onUnlinkResult sends, leaves the screen; the host must be a
        // MessageActivity for the cast to succeed.
        if (resultCode == Activity.RESULT_OK) {
            ((MessageActivity)getActivity()).handleBackPress();
        }
    }

    /**
     * Runs on the executor. A return of 0 from execute() counts as success; any other value leaves
     * minTimestamp, matchCount and the header untouched. The array "d" is walked twice, once for
     * the smallest "ts" (optLong gives 0 when the key is missing) and once to build CardItem
     * objects from non-null entries. For ts values 900, 400 and 700 the result is minTimestamp 400
     * and matchCount 3.
     */
    public static void loadMatches(MatchFragment2 owner, FragmentActivity activity, TextView wholikeMeTextView, String toBeMatched, TextView wholikeMeStateView, LinearLayout wholikeMeState) {
        LastModifiedRequest request = new LastModifiedRequest(activity, owner.minTimestamp);
        if (request.execute() == 0) {
            long minTs = Long.MAX_VALUE;
            JSONArray d = request.response.optJSONArray("d");
            if (d != null) {
                for (int i = 0; i < d.length(); i++) {
                    JSONObject jo = d.optJSONObject(i);
                    long ts = jo.optLong("ts");
                    if (ts < minTs)
                        minTs = ts;
                }
            }
            d = request.response.optJSONArray("d");
            final ArrayList<CardItem> cards;
            if (d != null) {
                cards = new ArrayList<>(d.length() + 1);
                for (int i = 0; i < d.length(); i++) {
                    JSONObject jx = d.optJSONObject(i);
                    if (jx != null) {
                        cards.add(new CardItem(jx));
                    }
                }
            } else
                cards = null;

            // Copied to a final local so the posted lambda can capture it; the field writes happen
            // on the handler's thread, and the view update is then posted to the UI thread.
            final long minTs2 = minTs;
            owner.handler.post(() -> {
                owner.minTimestamp = minTs2;
                // A missing array and an empty one both give a count of 0.
                if (cards == null || cards.size() == 0) {
                    owner.matchCount = 0;
                } else {
                    owner.matchCount = cards.size();
                }
                activity.runOnUiThread(() -> updateMatchCount(owner, wholikeMeTextView, toBeMatched, wholikeMeStateView, wholikeMeState));
            });
        }
    }

    /**
     * Switches the header between two states. With a count above zero the plain label hides and
     * the state row shows String.format(toBeMatched, count), for example
     * String.format(toBeMatched, 3) for three matches. With zero the label shows and the state row
     * hides.
     */
    public static void updateMatchCount(MatchFragment2 owner, TextView wholikeMeTextView, String toBeMatched, TextView wholikeMeStateView, LinearLayout wholikeMeState) {
        if (owner.matchCount > 0) {
            wholikeMeTextView.setVisibility(View.GONE);
            wholikeMeStateView.setText(String.format(toBeMatched, owner.matchCount));
            wholikeMeState.setVisibility(View.VISIBLE);
        } else {
            wholikeMeTextView.setVisibility(View.VISIBLE);
            wholikeMeState.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry used by MatchAdapter.onBindViewHolder to reach the private syncMatches; min is
     * the oldest created time bound so far.
     */
    public static void refreshMatches(MatchFragment2 owner, long min) {
        owner.syncMatches(min);
    }

    /**
     * Package-private twin of refreshMatches; both only forward to syncMatches, which decides from
     * syncState whether a request actually starts.
     */
    static void retrySync(MatchFragment2 owner, long min) {
        owner.syncMatches(min);
    }

    /**
     * Looks up the six views of an item_match row once, so binding a recycled row only sets their
     * content.
     */
    public static final class MatchViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView profileImage;
        public final ImageView matchTagImage;
        public final ImageView removeButton;
        public final TextView timeText;
        public final TextView stateText;

        public MatchViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_matchname);
            profileImage = itemView.findViewById(R.id.item_matchprofile);
            matchTagImage = itemView.findViewById(R.id.iv_match_tag);
            removeButton = itemView.findViewById(R.id.bt_remove);
            timeText = itemView.findViewById(R.id.matchtime_tv);
            stateText = itemView.findViewById(R.id.matchstate_tv);
        }
    }

    /**
     * Binds rows of the public cursor field, which bindCursor replaces; a null or closed cursor
     * yields zero rows. Row clicks and long presses reach the static openProfile and
     * showUnmatchDialog through ItemClickListener2 and ItemLongClickListener2.
     */
    public static final class MatchAdapter extends RecyclerView.Adapter {

        private final AppCompatActivity activity;
        public Cursor cursor = null;
        private CallbackAdapter listener;
        private final LayoutInflater inflater;
        /**
         * Smallest created time among rows bound so far, with 0 meaning none yet. After binding
         * rows with created 5000, 3000 and 4000 it holds 3000, which onBindViewHolder passes as
         * the paging point when the last row is bound.
         */
        private long lastCreated = 0;

        public MatchAdapter(AppCompatActivity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        public final void setListener(CallbackAdapter listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }

        /**
         * Ids read by unlinkSelected; an empty set makes it go back instead of opening the unlink
         * dialog. getSelectedHinos returns this same set object, so callers share it.
         */
        private HashSet selectedHinos = new HashSet();

        public final HashSet getSelectedHinos() {
            return selectedHinos;
        }

        /**
         * Only which 0 acts: it starts an UnlinkRequest for hino whose result goes to a
         * ResultDispatcher built with this adapter, kind 1 and the id. 1 and any other value do
         * nothing.
         */
        public static void unmatchUser(MatchAdapter adapter, String hino, int which) {
            switch (which) {
                case 0:
                    ResultDispatcher listener = new ResultDispatcher(adapter, 1, hino);
                    UnlinkRequest.startUnlink(adapter.activity, hino, listener);
                    break;
                case 1:
                    break;
            }
        }

        /**
         * which 0 deletes the provider rows and the messages stored for hino; 1 and any other
         * value leave everything as is.
         */
        public static void removeMatch(MatchAdapter adapter, String hino, int which) {
            switch (which) {
                case 0:
                    ContentResolver cr = adapter.activity.getContentResolver();
                    ChatStore.deleteItemsByHino(cr, hino);
                    ChatStore.deleteMessages(adapter.activity, hino);
                    break;
                case 1:
                    break;
            }
        }

        /**
         * Writes dur 0 to the single item row with this _id. Because onBindViewHolder and
         * openProfile both test for a negative dur, the row then gets tag level 0 and no longer
         * starts a DeferredTask when opened.
         */
        public static void resetDuration(MatchAdapter adapter, long itemId) {
            ContentValues cv = new ContentValues();
            cv.put("dur", 0);
            adapter.activity.getContentResolver().update(ItemContract.CONTENT_URI, cv, "_id=" + itemId, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MatchViewHolder holder = (MatchViewHolder) viewHolder;
            cursor.moveToPosition(position);
            cursor.getString(cursor.getColumnIndex("hino"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long created = cursor.getLong(cursor.getColumnIndex("created"));
            String imgurl = cursor.getString(cursor.getColumnIndex("img"));
            int dur = cursor.getInt(cursor.getColumnIndex("dur"));
            int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            String photoLabels = cursor.getString(cursor.getColumnIndex("pl"));
            String info = cursor.getString(cursor.getColumnIndex("status"));

            // With no image URL the holder gets the default avatar, replacing whatever a recycled
            // holder showed.
            if (TextUtils.isEmpty(imgurl)) {
                ChatStore.touchTracking(activity);
                holder.profileImage.setImageResource(R.drawable.avatar_unknown_default);
            } else {
                // The placeholder starts empty and gets its animation only when the raw Lottie
                // resource finishes loading, through the listener. Gender 0 uses the male
                // animation with AnimationResultListener; any other value uses the female one with
                // LottieResultListener.
                LottieDrawable placeHolder = new LottieDrawable();
                if (gender == 0) {
                    LottieCompositionFactory.fromRawRes(activity, R.raw.loading_male).addListener(new AnimationResultListener(placeHolder));
                } else {
                    LottieCompositionFactory.fromRawRes(activity, R.raw.loading_female).addListener(new LottieResultListener(placeHolder));
                }

                // Glide shows the animated placeholder until the image from buildFilterUrl
                // arrives, then cross-fades to it.
                RequestOptions requestOptions = new RequestOptions().placeholder(placeHolder);
                Glide.with(holder.profileImage).load(ChatMessageUtils.buildFilterUrl(imgurl)).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holder.profileImage);
            }

            // Birth time comes from the parsed status first. Only when it is 0 or negative is the
            // "bir" key of the pl JSON used; malformed JSON is logged and ignored, and a
            // non-numeric value gives -1. For example, status birth 0 and pl {"bir":123} give 123,
            // which shows the gender view.
            long bir = ChatUser.Status.parse(info).birth;
            if (bir <= 0) {
                JSONObject infoJo;
                try {
                    infoJo = !TextUtils.isEmpty(photoLabels) ? new JSONObject(photoLabels) : null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    infoJo = null;
                }

                if (infoJo != null && infoJo.has("bir")) {
                    bir = infoJo.optLong("bir", -1);
                }
            }

            // A positive birth time shows the gender view. Otherwise the else branch resets
            // drawables, text, colour and background, so a recycled holder does not keep an
            // earlier row's look.
            if (bir > 0) {
                AppUtils.setGenderView(activity, holder.stateText, gender, bir);
                holder.stateText.setTextColor(Color.WHITE);
            } else {
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.stateText.setText(R.string.have_a_chat);
                holder.stateText.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_status));
                holder.stateText.setBackground(ContextCompat.getDrawable(activity, R.drawable.bkg_matchstate));
            }

            // A negative dur gives level -1 to the tag drawable; any other dur gives 0.
            NewMsgDrawable top = NewMsgDrawable.obtain(activity, dur >= 0 ? 0 : -1);
            holder.matchTagImage.setImageDrawable(top);
            holder.name.setText(AppUtils.toEmojiText(activity, name));
            // The super-like sign goes on the trailing side: left in right-to-left layouts, right
            // otherwise. Every branch sets all four drawables, so a row that is not super-liked
            // clears a sign left by a recycled holder.
            boolean isSuperLkd = ContactEntry.isSuperLike(photoLabels);
            int extraLeft = isSuperLkd ? R.drawable.super_like_sign3x : 0;
            if (holder.itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(extraLeft, 0, 0, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, extraLeft, 0);
            }

            // formatSameDayTime yields only the time when created falls on today's date and only
            // the date otherwise; the result fills the matched_at string.
            holder.timeText.setText(activity.getString(R.string.matched_at,
                    DateUtils.formatSameDayTime(created, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT)));
            holder.removeButton.setVisibility(View.GONE);

            // Keeps the minimum; the extra lastCreated == 0 test seeds it from the first row
            // bound.
            if (created < lastCreated || lastCreated == 0) {
                lastCreated = created;
            }

            // reaching the last row loads older matches
            if (cursor.isLast() && listener != null) {
                // syncMatches ignores the call unless syncState is -1, so rebinding the last row
                // while a page is loading starts nothing new.
                refreshMatches((MatchFragment2) listener.getTarget(), lastCreated);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MatchViewHolder mhr = new MatchViewHolder(inflater.inflate(R.layout.item_match, parent, false));
            // The listeners store the holder rather than a position and resolve the position at
            // click time, so they stay correct after rows move.
            mhr.itemView.setOnClickListener(new ItemClickListener2(this, mhr));
            mhr.itemView.setOnLongClickListener(new ItemLongClickListener2(this, mhr));
            return mhr;
        }

        /**
         * Ignores taps on a holder with no adapter position, or whose position the cursor cannot
         * reach. A row with negative dur first starts a DeferredTask on a new thread. Then the
         * profile screen opens with the hino in the "app.torvavik.dt" extra, and the open
         * animation runs.
         */
        public static void openProfile(MatchAdapter adapter, MatchViewHolder holder) {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;

            if (adapter.cursor.moveToPosition(pos)) {
                long id = adapter.cursor.getLong(adapter.cursor.getColumnIndex("_id"));
                String hino = adapter.cursor.getString(adapter.cursor.getColumnIndex("hino"));
                int dur = adapter.cursor.getInt(adapter.cursor.getColumnIndex("dur"));
                if (dur < 0) {
                    new Thread(new DeferredTask(adapter, 1, id)).start();
                }

                Intent intent = new Intent(adapter.activity, OthersProfileActivityInstant.class);
                intent.putExtra("app.torvavik.dt", hino);
                adapter.activity.startActivity(intent);
                ActivityNavigator.animateOpen(adapter.activity);
            }
        }

        /**
         * Uses the same position checks as openProfile, then shows UnmatchDialog titled with the
         * row's name; the DialogCallback carries the adapter, the code 10 and the row's hino.
         */
        public static void showUnmatchDialog(MatchAdapter adapter, MatchViewHolder holder) {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;

            if (adapter.cursor.moveToPosition(pos)) {
                adapter.cursor.getLong(adapter.cursor.getColumnIndex("_id"));
                String hino = adapter.cursor.getString(adapter.cursor.getColumnIndex("hino"));
                String name = adapter.cursor.getString(adapter.cursor.getColumnIndex("name"));
                DialogCallback callback = new DialogCallback(adapter, 10, hino);
                new UnmatchDialog(adapter.activity, name, callback).show();
            }
        }
    }

    /**
     * With no selected ids the host MessageActivity handles back. Otherwise the ids go as a String
     * array under "hl" to UnlinkDialogFragment, shown with the tag "unlink", which reports back to
     * this fragment with request code 123.
     */
    public final void unlinkSelected() {
        HashSet hs = adapter.getSelectedHinos();
        if (hs.isEmpty()) {
            ((MessageActivity)getActivity()).handleBackPress();
            return;
        }
        String[] hids = new String[hs.size()];
        hs.toArray(hids);
        Bundle args = new Bundle();
        args.putStringArray("hl", hids);
        UnlinkDialogFragment fm = new UnlinkDialogFragment();
        fm.setArguments(args);
        fm.setTargetFragment(this, 123);
        fm.show(getParentFragmentManager(), "unlink");
    }

    /**
     * Confirms unlinking the ids under "hl", then starts one UnlinkRequest per id and gathers the
     * answers in onUnlinkResult. hinos is set in onCreateDialog, which must have run before any
     * result arrives.
     */
    public static class UnlinkDialogFragment extends DialogFragment {
        private String[] hinos;
        private ArrayList<String> doneHinos = null;
        private boolean[] results = null;

        /**
         * Result 0 counts as success, and answers are stored in arrival order. For hinos [a, b],
         * with b answering first with 1 and then a with 0, doneHinos is [b, a] and results [false,
         * true], so "ids" and "req" line up with each other, not with hinos. indexOf finds the
         * first occurrence, so each id must appear once, as the HashSet source in unlinkSelected
         * gives.
         */
        public static void onUnlinkResult(UnlinkDialogFragment fragment, int result, String hino) {
            boolean req = result == 0;
            if (fragment.doneHinos == null) {
                fragment.doneHinos = new ArrayList<>(fragment.hinos.length + 1);
            }

            if (fragment.results == null) {
                fragment.results = new boolean[fragment.hinos.length];
            }

            fragment.doneHinos.add(hino);
            fragment.results[fragment.doneHinos.indexOf(hino)] = req;

            // all requests answered: report back to the target fragment
            if (fragment.doneHinos.size() == fragment.hinos.length) {
                // Closes the wait dialog opened by the OK button, then hands both arrays to the
                // target fragment's onActivityResult with the stored request code; without a
                // target nothing is reported.
                ChatStore.dismissWaitDialog();
                if (fragment.getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("ids", (String[])fragment.doneHinos.toArray(new String[fragment.doneHinos.size()]));
                    intent.putExtra("req", fragment.results);
                    fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
            }
        }

        /**
         * Accessor the anonymous OK listener uses to read hinos.
         */
        static String[] getHinos(UnlinkDialogFragment fragment) {
            return fragment.hinos;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.group_news_remove);
            hinos = getArguments().getStringArray("hl");
            // The dialog message is just the number of ids, for example "3" for three.
            builder.setMessage(String.valueOf(hinos.length));
            builder.setNegativeButton(android.R.string.cancel, new CancelClickListener2(this, 1));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    FragmentActivity act = getActivity();
                    String[] hinosX = getHinos(UnlinkDialogFragment.this);
                    // Created on the main thread inside onClick and shared by every
                    // UnlinkResultCallback of this batch.
                    Handler handler = new Handler();
                    // The wait dialog stays up until the last answer arrives in onUnlinkResult.
                    ChatStore.showWaitDialog(act, R.string.please_wait);
                    for (String hino : hinosX) {
                        UnlinkRequest.startUnlink(act, hino, new UnlinkResultCallback(UnlinkDialogFragment.this, act, hino, handler));
                    }
                }
            });
            return builder.create();
        }
    }

    /**
     * When not logged in, it marks syncState -3 and registers a TimedTask with SessionManager2.
     * Once that task runs, it posts a ResetRunnable with the same min to the UI thread, if the
     * fragment still has an activity.
     */
    private void syncMatches(long min) {
        if (!TrackingInstant.isLoggedIn()) {
            syncState = -3;
            SessionManager2.addListener(new TimedTask(System.currentTimeMillis()) {
                @Override
                public final void run() {
                    MatchFragment2 owner = MatchFragment2.this;
                    if (owner.getActivity() != null) {
                        owner.getActivity().runOnUiThread(new ResetRunnable(owner, min));
                    }
                }
            });
            return;
        }
        // Any value other than -1 stops here until syncState becomes -1 again: a request in flight
        // (0 or above), -2 after an empty page, or -3 while waiting for login.
        if (syncState != -1)
            return;
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        // Storing min, which is 0 or a created time, marks a request in flight until MatchRunnable
        // kind 0 writes -2 or -1, or SyncCallback resets it to -1 for a request that cannot start or
        // fails.
        syncState = min;
        ResultCallback requestCallback = new SyncCallback(activity);

        // Only when checkPreconditions returns true is RequestTask kind 0 submitted to the shared
        // executor, carrying min as the paging point and answering through requestCallback.
        if (BaseRequest.checkPreconditions(activity, requestCallback)) {
            SessionManager2.executor.execute(new RequestTask(activity, min, requestCallback, 0));
        }
    }

    /**
     * Inner class, so owner() can return the enclosing fragment for MatchRunnable kind 0 and
     * setSyncState.
     */
    final class SyncCallback implements ResultCallback {
        private final FragmentActivity activity;

        SyncCallback(FragmentActivity activity) {
            this.activity = activity;
        }

        MatchFragment2 owner() {
            return MatchFragment2.this;
        }

        @Override
        public final void onResult(int result, Object param) {
            // A null param stores nothing and only makes syncState ready again.
            if (param != null) {
                // Unchecked cast: param must be a List of ContactEntry. Only entries whose hino is
                // not already stored are inserted, so a repeated page adds no duplicates; for
                // three entries with one already stored, two rows are inserted. syncState is then
                // set on the UI thread by MatchRunnable kind 0: -2 for an empty list, -1
                // otherwise.
                List<ContactEntry> list = (List<ContactEntry>)param;
                ContentResolver cr = activity.getContentResolver();
                for (ContactEntry ch : list) {
                    if (!ChatStore.itemExists(cr, ch.hino)) {
                        ChatStore.insertItem(cr, ch);
                    }
                }

                activity.runOnUiThread(new MatchRunnable(this, 0, list));
            } else {
                activity.runOnUiThread(() -> setSyncState(owner(), -1));
            }
        }
    }

    /**
     * Static setter used by MatchRunnable and the SyncCallback lambda, both of which run it on the
     * UI thread.
     */
    static void setSyncState(MatchFragment2 owner, long value) {
        owner.syncState = value;
    }

    // -1: ready to sync, -2: last sync returned nothing, -3: waiting for login
    private long syncState = -1;

    /**
     * Cursor loader for the matches URI with a null projection, which asks the provider for all
     * columns. When started, it watches UserContract.CONTENT_URI and its descendants through
     * getObserver() and calls load(true); onStopLoading stops the watching.
     */
    public static final class MatchLiveData extends CursorLiveData.Loader {
        @Override
        protected final void onStartLoading() {
            getContext().getContentResolver().registerContentObserver(UserContract.CONTENT_URI, true, getObserver());
            load(true);
        }

        @Override
        protected final void onStopLoading() {
            super.onStopLoading();
            getContext().getContentResolver().unregisterContentObserver(getObserver());
        }

        @Override
        public final Uri getContentUri() {
            return ItemContract.MATCHES_URI.buildUpon().build();
        }

        @Override
        public final String[] getProjection() {
            return null;
        }

        public MatchLiveData(Application application) {
            super(application);
        }
    }

    /**
     * Confirmation dialog whose window background is transparent, so only the dialog_unmatch
     * layout's own drawing shows. confirm calls the callback with result 0 and a null param if one
     * is set, then dismisses. clearCallback drops the callback, so a later confirm only dismisses.
     */
    public static final class UnmatchDialog extends Dialog {

        private final String name;
        private DialogCallback callback;

        public UnmatchDialog(AppCompatActivity activity, String name, DialogCallback callback) {
            super(activity);
            this.callback = callback;
            this.name = name;
        }

        public static void clearCallback(UnmatchDialog dialog) {
            dialog.callback = null;
        }

        public static void confirm(UnmatchDialog dialog) {
            if (dialog.callback != null) {
                dialog.callback.onResult(0, null);
            }

            dialog.dismiss();
        }

        @Override
        protected final void onCreate(Bundle savedInstanceStates) {
            super.onCreate(savedInstanceStates);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_unmatch);
            TextView title = findViewById(android.R.id.title);
            title.setText(name);

            // The positive and negative buttons go to ConfirmClickListener and
            // DispatchClickListener with codes 14 and 17, and DialogDismissListener receives the
            // dismissal.
            findViewById(android.R.id.button1).setOnClickListener(new ConfirmClickListener(this, 14));
            findViewById(android.R.id.button2).setOnClickListener(new DispatchClickListener(this, 17));
            setOnDismissListener(new DialogDismissListener(this));
        }
    }
}
