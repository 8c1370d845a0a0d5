/*
 * Shows a two-column grid of user cards loaded page by page. The activity hosts a LikeFragment,
 * which builds a LikeLoader and a LikeAdapter; the adapter requests the first page on creation and
 * the next one whenever its last card is bound. The loader runs each ProfileRequest through
 * SessionManager.executor, keyed by the last id seen, and posts the outcome back through a
 * Handler, where loading and exhausted flags stop overlapping or useless requests. Tapping a card
 * opens a profile or billing screen, and a profile result naming a user removes that card.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.w_2;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.ads.ChatStore;
import app.ads.ChatMessageUtils;
import app.ads.SessionManager;
import promo.CardItem;
import request.ProfileRequest;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WhoLikeMeActivity
        extends
        SwipeActionBarActivity
{

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setStatusBarStyle(this, !AppUtils.isDarkMode(getResources().getConfiguration()));
        setContentView(R.layout.activity_wholikeme);

        setSupportActionBar(findViewById(R.id.toolbar));

        final ActionBar ab = getSupportActionBar();
        // Relies on the toolbar installed just above; getSupportActionBar returns null without
        // one.
        ab.setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.wholikeme_content, new LikeFragment(), null);
        ft.commit();

        // Back press and the Up item both call navigateBack with false, so they leave the screen
        // the same way.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(
                true) {
            @Override
            public final void handleOnBackPressed() {
                ActivityNavigator.navigateBack(WhoLikeMeActivity.this, false);
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            ActivityNavigator.navigateBack(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class LikeFragment extends Fragment {

        /**
         * Kept so onActivityResult can drop a card after a profile screen returns.
         */
        private LikeAdapter adapter;

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final View rootView = getView();
            final RecyclerView mRecyclerView = rootView.findViewById(android.R.id.list);
            View mEmptyView = rootView.findViewById(android.R.id.empty);

            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            // Loader and adapter each get a w_2 built on this fragment; handleFailure and
            // openProfile read its field b back as the LikeFragment.
            LikeLoader loader = new LikeLoader(getActivity(), new w_2(this));
            adapter = new LikeAdapter(getActivity(), mEmptyView, loader, new w_2(this));
            mRecyclerView.setAdapter(adapter);
        }


        @Override
        public final View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState
        ) {
            return inflater.inflate(R.layout.fragment_wholikeme, container, false);
        }

        static final class LikeAdapter extends RecyclerView.Adapter {

            /**
             * Raw list of CardItem, starting with room for 30; pages are appended and cards are
             * removed only by removeById.
             */
            private final ArrayList items = new ArrayList(30);
            private final LayoutInflater inflater;
            private final LikeLoader loader;
            /**
             * One callback instance, built with tag 4, is reused for every page request.
             */
            private final FirstTimeResultCallback refresh = new FirstTimeResultCallback(this, 4);
            private View emptyView;
            private final w_2 holder;

            public LikeAdapter(
                    final FragmentActivity activity,
                    final View emptyView,
                    final LikeLoader loader,
                    final w_2 owner
            ) {
                this.emptyView = emptyView;
                inflater = LayoutInflater.from(activity);
                this.loader = loader;
                // Starts the first page here; the answer comes back later through the loader's
                // handler, not during this constructor.
                loader.request(refresh);
                this.holder = owner;
            }

            /**
             * On code 0 the page is appended and the grid refreshed; on failure existing cards
             * stay. Either way the empty view follows the count, so a failed first page leaves 0
             * cards and shows it.
             */
            public static void onLoaded(LikeAdapter self, int responseCode, final Object result) {
                if (0 == responseCode) {
                    final List list = (List) result;
                    self.items.addAll(list);
                    self.notifyDataSetChanged();
                }
                final int dataSize = self.getItemCount();
                if (0 == dataSize) {
                    self.emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    self.emptyView.setVisibility(View.GONE);
                }

            }


            @Override
            public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                final LikeViewHolder vh = (LikeViewHolder) holder;
                final CardItem mi = (CardItem) items.get(position);
                vh.bind(mi);

                // reaching the last card loads the next page
                int mySize = items.size();
                // position + 1 equal to the size means the last card is bound, for example
                // position 29 of 30; request ignores the call while a load runs or after the last
                // page.
                if (mySize == position + 1) {
                    this.loader.request(this.refresh);
                }

            }

            @Override

            public final RecyclerView.ViewHolder onCreateViewHolder(
                    ViewGroup parent,
                    int viewType
            ) {
                final View v = inflater.inflate(R.layout.item_likeme_card, parent, false);
                final LikeViewHolder vh = new LikeViewHolder(v);
                // The listener gets the holder, not a position, so openProfile reads the position
                // at click time, after any removals.
                v.setOnClickListener(new ClickActionListener(this, 1, vh));

                return vh;
            }

            public static void openProfile(final LikeAdapter self, final LikeViewHolder vh) {
                final CardItem mi = (CardItem) self.items.get(vh.getBindingAdapterPosition());
                LikeFragment actual = (LikeFragment) self.holder.b;
                actual.openProfile(mi.id);
            }

            @Override
            public final int getItemCount() {
                return items == null ? 0 : items.size();
            }

            /**
             * Removes only the first card whose id matches; an unknown id leaves the list and grid
             * unchanged.
             */
            public final void removeById(String id) {
                for (int index = 0; index < this.items.size(); index++) {

                    CardItem ci = (CardItem) this.items.get(index);
                    if (ci.id.equals(id)) {
                        this.items.remove(index);
                        this.notifyDataSetChanged();
                        return;
                    }
                }

            }
        }

        static final class LikeViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatar;
            private final TextView nameView;
            private final TextView ageView;
            private final TextView astroView;


            public LikeViewHolder(final View root) {
                super(root);
                avatar = root.findViewById(android.R.id.icon);
                nameView = root.findViewById(R.id.tv_name);
                ageView = root.findViewById(R.id.tv_age);
                astroView = root.findViewById(R.id.tv_astro);
            }

            public final void bind(final CardItem ci) {
                String photoId;
                // Uses the first photo; a null or empty list sets the default avatar, which also
                // replaces any image left on a recycled holder.
                if (ci.photos != null && ci.photos.size() > 0) {
                    photoId = ci.photos.get(0);
                    Glide.with(avatar)
                            .load(
                                    ChatMessageUtils
                                            .buildFilterUrl(photoId)
                            )
                            .into(avatar);
                }
                else {
                    avatar.setImageResource(R.drawable.avatar_unknown_default);
                }
                AppUtils.setGenderView(itemView.getContext(), ageView, ci.gender, ci.birthday);

                long jo = ci.nameFlags;
                AppUtils.setVerifiedText(nameView, ci.name, jo);

                AppUtils.setZodiacView(itemView.getContext(), ci.birthday, astroView);

            }
        }

        static final class LikeLoader {

            private final FragmentActivity activity;
            private final Handler handler;
            /**
             * Paging cursor sent with each request: 0 for the first page, then the last id
             * returned by the previous successful one.
             */
            private long lastId = 0;
            /**
             * True from request until a result is posted back; blocks overlapping requests.
             */
            private boolean loading = false;
            /**
             * Set once a successful page comes back empty and never cleared, so this loader then
             * ignores every request.
             */
            private boolean exhausted = false;
            private w_2 owner;

            public LikeLoader(
                    final FragmentActivity activity,
                    w_2 owner
            ) {
                this.activity = activity;

                // The no-argument Handler binds to the creating thread's Looper, here the main
                // thread since onActivityCreated builds the loader, so posted results run there.
                this.handler = new Handler();
                this.owner = owner;
            }

            public final void request(FirstTimeResultCallback cb) {
                if (!this.loading && !this.exhausted) {
                    this.loading = true;
                    // The flag is set before handing off, so a second call made before the result
                    // is posted does nothing.
                    SessionManager.executor.execute(new DispatchRunnable2(this, 2, cb));
                }
            }

            public static void fetch(LikeLoader self, FirstTimeResultCallback cb) {

                ProfileRequest r = new ProfileRequest(self.activity, self.lastId);
                final int rc = r.execute();

                final Handler h = self.handler;
                if (0 == rc) {
                    final long lastId = r.getLastId();
                    final ArrayList results = (ArrayList) r.getResults();
                    // Flags and cursor change only inside this posted block, on the same thread
                    // that checks them in request. A page of 20 advances lastId and frees loading;
                    // a page of 0 also sets exhausted.
                    h.post(() -> {

                        self.loading = false;
                        self.lastId = lastId;

                        int mySize = results.size();

                        if (0 == mySize) {
                            self.exhausted = true;
                        }
                        cb.onResult(rc, results);
                    });


                }
                else {

                    // On failure lastId is unchanged, so a later retry asks for the same page;
                    // EditResultRunnable kind 1 calls handleFailure on the handler thread.
                    h.post(new EditResultRunnable(self, cb, rc));

                }

            }

            public static void handleFailure(
                    LikeLoader lcl,
                    FirstTimeResultCallback cb,
                    int rc
            ) {
                // Clearing loading lets the next bind of the last card retry; the callback gets
                // the code with a null result, and the toast shows only while the fragment is
                // attached.
                lcl.loading = false;
                cb.onResult(rc, null);
                WhoLikeMeActivity.LikeFragment wf;
                wf = (WhoLikeMeActivity.LikeFragment) lcl.owner.b;
                if (wf.getActivity() != null) {
                    AppUtils.showShortToastRes(wf.getActivity(), R.string.error_try_later);
                }
            }
        }


        private void openProfile(final String userId) {

            // When ChatStore.isLocked() is true the profile opens with request code 101 and the
            // user id in the dt extra; otherwise the billing screen opens with t set to 2 and no
            // result expected.
            if (ChatStore.isLocked()) {
                Intent i = new Intent(getActivity(), OthersProfileActivity.class);
                i.putExtra("app.torvavik.dt", userId);
                i.putExtra("app.torvavik.dt2", true);
                startActivityForResult(i, 101);
            }
            else {
                Intent i = new Intent(getActivity(), BillingNewActivity.class);
                i.putExtra("t", 2);

                startActivity(i);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.dialog_in, 0);

                }

            }
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only code 101 is handled here, whatever resultCode is; a returned intent carrying
            // the dt extra removes that user's card.
            if (101 == requestCode) {
                if (null != data) {
                    if (data.hasExtra("app.torvavik.dt")) {
                        String userId = data.getStringExtra("app.torvavik.dt");
                        adapter.removeById(userId);
                    }
                }

            }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
