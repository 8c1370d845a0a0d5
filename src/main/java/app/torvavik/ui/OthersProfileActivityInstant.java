/*
 * Shows another user's profile from a Group, which is taken from TrackingInstant.groupCache or
 * loaded on ChatStore.executor and then bound into the name, age, zodiac, distance, tag and photo
 * views by bindProfile. Photos crossfade between two stacked image views: useFirstView chooses
 * which view the next photo goes into, and group.photoIndex holds the photo on screen.
 * onTagPageChanged does each swap and also opens or hides the tag list. TagAdapter lays out tag
 * groups with random top margins and a random text direction.
 */
package app.torvavik.ui;

import app.chat.ActivityNavigator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import app.ads.ChatMessageUtils;
import app.ads.ChatProfileCache;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import api.ActionTask2;
import api.BaseRequest;
import app.callbacks.ActionClickListener;
import app.callbacks.InstantPhotoSelectListener;
import app.callbacks.ProfileListToggleListener;
import app.chat.AppUtils;
import listeners.ConfirmClickListener;
import promo.Group;

/**
 * Profile screen for another user's group. Extra "app.torvavik.dt" holds the group id and
 * "app.torvavik.dt2" switches on add-friend mode.
 */
public class OthersProfileActivityInstant extends SwipeActionBarActivity {

    /**
     * Action id given to ActionTask2; handleProfileResult treats only this id as success.
     */
    public static final int NONE = 0;

    /**
     * True while photoViewA holds the visible photo, so the next swap fades A out and B in.
     */
    private boolean useFirstView = true;
    private ImageView photoViewB;
    private ImageView photoViewA;
    private ImageView loadingView;
    /**
     * Set from the "app.torvavik.dt2" extra; it relabels the start button and makes a failed load
     * finish with RESULT_CANCELED.
     */
    private boolean showAddFriend = false;
    private SelfPhotoViewActivityInstant.PhotoAdapter photoAdapter = null;

    /**
     * Handles load completion: a Group with action id NONE is cached under groupId, so reopening
     * the screen binds at once, and is then shown. Anything else shows a retry toast and closes
     * the screen. Exceptions from binding are only printed.
     */
    public static void handleProfileResult(final OthersProfileActivityInstant activity, int actionId, Object result, String groupId) {
        try {
            if (actionId == NONE && result instanceof Group group) {
                TrackingInstant.groupCache.put(groupId, group);
                activity.bindProfile(group);

            } else {
                AppUtils.showShortToastRes(activity, R.string.error_try_later);
                // Only add-friend callers get an explicit cancel result.
                if (activity.showAddFriend) activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request and result pair closes the profile; all others get the default
        // handling.
        if (requestCode == 179 && resultCode == 912) {
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersprofile);
        AppUtils.updateStatusBarForTheme(this);

        final Intent it = getIntent();
        it.hasExtra("app.torvavik.dt8");
        final String groupId = it.getStringExtra("app.torvavik.dt");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showAddFriend = it.getBooleanExtra("app.torvavik.dt2", false);

        final var groupMap = TrackingInstant.groupCache;
        // A cached Group binds at once; a miss starts ActionTask2 and leaves the views empty until
        // the load completes.
        if (groupMap.containsKey(groupId)) {
            bindProfile(groupMap.get(groupId));
        } else {
            // not cached yet, load it in the background
            androidx.fragment.app.c_2 callback = new androidx.fragment.app.c_2(this, 9, groupId);
            // When checkPreconditions returns false, no task starts and nothing is bound.
            if (!BaseRequest.checkPreconditions(this, callback)) {
                return;
            }
            ChatStore.executor.execute(new ActionTask2(this, groupId, callback, NONE));
        }
    }


    /**
     * photoViewA, photoViewB, loadingView and photoAdapter are set only when the group has at
     * least one photo, so otherwise they stay null.
     */
    private void bindProfile(final Group group) {

        final TextView startChat = findViewById(R.id.bt_start_chat);
        startChat.setVisibility(View.VISIBLE);
        if (showAddFriend) startChat.setText(R.string.add_friend);
        AppUtils.setVerifiedText(findViewById(R.id.tv_name), group.getProfile().getDisplayName(this), group.getProfile().getVerifyState());

        AppUtils.setGenderView(this, findViewById(R.id.tv_age), group.getProfile().gender, group.getProfile().birthday);
        final TextView astroText = findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, group.getProfile().birthday, astroText);

        final View tagsLauncher = findViewById(R.id.iv_tag);
        final SparseArray<String[]> sets = ChatProfileCache.parseGroups(group.tagSets);
        final var tagsList = (RecyclerView) findViewById(R.id.tag_list);

        ArrayList<String> photos = group.photos;
        if (photos != null && photos.size() > 0) {

            final RecyclerView photoList = findViewById(android.R.id.list);
            photoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
            photoViewB = findViewById(android.R.id.icon1);
            photoViewA = findViewById(android.R.id.icon2);
            loadingView = findViewById(R.id.loading_iv);

            LottieDrawable d = new LottieDrawable();
            // Gender 0 gets the male loading animation and any other value the female one; the
            // listener applies the composition once it has loaded.
            if (group.getProfile().gender == 0) {
                LottieCompositionFactory.fromRawRes(this, R.raw.loading_male).addListener(new MaleLoadingListener(d));
                loadingView.setImageDrawable(d);
            } else {
                LottieCompositionFactory.fromRawRes(this, R.raw.loading_female).addListener(new FemaleLoadingListener(d));
                loadingView.setImageDrawable(d);
            }


            // Start state is B hidden and A fading in with the first photo, which matches
            // useFirstView being true; photoIndex 0 marks that photo as shown.
            fadeImage(photoViewB, false, null);
            final String urlA = ChatMessageUtils.toLargeName(group.photos.get(0));
            fadeImage(photoViewA, true, urlA);
            group.photoIndex = 0;

            // The selection listener gets the tag views and the group, so photo changes can drive
            // the tag list.
            photoAdapter = new SelfPhotoViewActivityInstant.PhotoAdapter(this, AppUtils.dpToPx(this, 50), new InstantPhotoSelectListener(this, tagsLauncher, tagsList, group));

            photoAdapter.setPhotos(0, group.photos);
            photoList.setAdapter(photoAdapter);
        }

        final TextView tvLoc = findViewById(R.id.tv_distance);
        AppUtils.setDistanceText(SessionManager2.location, group.location, tvLoc, group.locationTime);

        if (sets.size() > 0) {
            tagsLauncher.setVisibility(View.VISIBLE);
            tagsLauncher.setOnClickListener(new ProfileListToggleListener(this, tagsList, sets));
        } else {
            tagsLauncher.setVisibility(View.GONE);
        }

        final View reportButton = findViewById(R.id.bt_report);
        reportButton.setOnClickListener(new ConfirmClickListener(this, 9, group));

        startChat.setOnClickListener(new ActionClickListener(this, 10));

    }

    /**
     * On the last visible thumbnail it clicks the tag launcher if the list is hidden and has no
     * layout manager or adapter yet; on any other thumbnail it hides the list. Then, unless
     * position is already shown, it fades the visible view out and the other in with that photo's
     * large URL. Returns true only when a swap happened.
     */
    public static boolean onTagPageChanged(final OthersProfileActivityInstant activity, View tagsLauncher, RecyclerView tagsList, Group group, int position) {
        if (tagsLauncher.getVisibility() == View.VISIBLE) {
            // getItemCount caps at 6, so with 9 photos this is position 5.
            if (position == activity.photoAdapter.getItemCount() - 1) {
                if (tagsList.getVisibility() != View.VISIBLE && (tagsList.getLayoutManager() == null || tagsList.getAdapter() == null)) {
                    tagsLauncher.performClick();
                }
            } else {
                if (tagsList.getVisibility() == View.VISIBLE) tagsList.setVisibility(View.GONE);
            }
        }

        // Picking the photo already shown changes nothing and returns false.
        if (position == group.photoIndex) {
            return false;
        }
        ImageView viewHide;
        ImageView viewShow;

        // Reading and flipping the flag together makes swaps alternate: first A out and B in, then
        // B out and A in.
        if (activity.useFirstView) {
            viewHide = activity.photoViewA;
            viewShow = activity.photoViewB;
            activity.useFirstView = false;
        } else {
            viewHide = activity.photoViewB;
            viewShow = activity.photoViewA;
            activity.useFirstView = true;
        }
        fadeImage(viewHide, false, null);

        String url = ChatMessageUtils.toLargeName(group.photos.get(position));
        fadeImage(viewShow, true, url);
        group.photoIndex = position;
        return true;
    }

    /**
     * Showing makes the view visible, starts the Glide load and fades alpha from 0 to 1; hiding
     * fades from 1 to 0. setFillAfter holds the end alpha after the animation stops.
     */
    private static void fadeImage(ImageView v, boolean show, String url) {
        if (show) {
            v.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0f, 1f); //to change visibility from hidden to visible
            animation.setDuration(500);//in milliseconds
            animation.setFillAfter(true);
            Glide.with(v).load(url).into(v);
            v.startAnimation(animation);
        } else {
            Animation animation = new AlphaAnimation(1f, 0f); //to change visibility from visible to hidden
            animation.setDuration(500);//in milliseconds
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing only after the fade keeps the old photo visible while it fades.
                    v.setVisibility(View.INVISIBLE);
                    v.setImageDrawable(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            v.startAnimation(animation);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up goes back through ActivityNavigator.goBack and is consumed.
        if (id == android.R.id.home) {
            ActivityNavigator.goBack(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * ltr remembers the direction last set by applyDirection.
     */
    public static final class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private boolean ltr;

        public TagViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.title);
        }

        /**
         * Sets the row's layout direction and picks the LTR or RTL tag background to match.
         */
        static void applyDirection(TagViewHolder holder, boolean ltr) {
            holder.ltr = ltr;
            holder.itemView.setLayoutDirection(ltr ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
            int bgId = holder.ltr ? R.drawable.img_tag_content_bg : R.drawable.img_tag_content_bg_rtl;
            holder.textView.setBackgroundResource(bgId);
        }
    }

    /**
     * Binds one row per tag group, with a top margin and a direction chosen at random in setTags;
     * margins and flags are index-parallel to tagMap and are filled only there.
     */
    public static final class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final LayoutInflater inflater;
        private SparseArray<String[]> tagMap;
        private int[] margins; // margin for each tag
        private boolean[] flags; // align direction for each tag

        public TagAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public final int getItemCount() {
            // Returns zero until setTags runs, so no bind reaches the arrays before they exist.
            return tagMap == null ? 0 : tagMap.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TagViewHolder tagHolder = (TagViewHolder) holder;
            String[] s = tagMap.valueAt(position);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagHolder.itemView.getLayoutParams();
            lp.topMargin = margins[position];

            tagHolder.textView.setSelected(true);
            // Arrays.toString gives, for example, "[music, travel]"; the substring drops the
            // brackets to leave "music, travel".
            String allTag = Arrays.toString(s);
            if (!TextUtils.isEmpty(allTag) && allTag.length() >= 2) {
                tagHolder.textView.setText(allTag.substring(1, allTag.length() - 1));
            } else {
                tagHolder.textView.setText("");
            }
            TagViewHolder.applyDirection(tagHolder, this.flags[position]);
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(inflater.inflate(R.layout.item_tag, parent, false));
        }

        /**
         * Splits the width left after 30dp per tag into random gaps that sum to it, one per tag,
         * or gives zeros when nothing is left; it also picks a random direction per tag. Example:
         * 400px at density 2 gives 60px per tag, so 3 tags leave 220px, and cut points 50 and 130
         * give margins 50, 80 and 90.
         */
        public final void setTags(SparseArray<String[]> tags, int containerWidth) {
            this.tagMap = tags;
            if (tagMap.size() > 0) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
                int totalTagWidth = Math.round(textSize * tagMap.size());
                int remainsWidth = containerWidth - totalTagWidth;
                Random rand = new Random(System.currentTimeMillis());
                if (remainsWidth <= 0) {
                    margins = new int[tags.size()];
                    Arrays.fill(margins, 0);
                } else {
                    // split the free space into random gaps
                    if (tags.size() == 1) {
                        margins = new int[1];
                        // A single tag gets a random margin in [0, remainsWidth).
                        margins[0] = rand.nextInt(remainsWidth);
                    } else {
                        // Sorted random cut points divide the free space; the piece before the
                        // first cut, the gaps between cuts and the rest after the last cut become
                        // the margins.
                        int[] temp = new int[tags.size() - 1];
                        for (int i = 0; i < temp.length; i++) {
                            temp[i] = rand.nextInt(remainsWidth);
                        }
                        Arrays.sort(temp);
                        margins = new int[tags.size()];
                        margins[0] = temp[0];
                        for (int i = 1; i < temp.length; i++) {
                            margins[i] = temp[i] - (i == 0 ? 0 : temp[i - 1]);
                        }
                        margins[temp.length] = remainsWidth - temp[temp.length - 1];
                    }
                }
                Arrays.toString(margins);
                flags = new boolean[tags.size()];
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = rand.nextBoolean();
                }
            }
            // Runs for an empty set too, so old rows are cleared.
            notifyDataSetChanged();
        }
    }
}
