/*
 * Shows another user's profile from a Group: name, age, zodiac, distance, a photo strip, an
 * optional tag list and a start button whose action depends on the intent extras. The static
 * handlers take the activity explicitly and change its fields, so they share state with
 * bindProfile: photoPager, the front/back image pair flipped by isFrontPrimary, group.currentIndex
 * and resultSent. bindProfile must run before onPhotoSelected, because that handler reads
 * photoPager without a null check. TagAdapter places each tag at a random vertical offset and with
 * a random direction, so the layout is new on every setData call.
 */
package app.torvavik.ui;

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

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.ads.ActivityCallback;
import app.ads.ChatMessageUtils;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.callbacks.PhotoSelectListener;
import app.callbacks.ProfileTextClickListener;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.listeners.ViewClickDispatcher;
import app.listeners2.MultiCallback;
import app.listeners3.TagClickListener;
import promo.LikeItem;
import app.net.request.LikeRequest;
import api.GooglePlayRequest;
import promo.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Profile screen for another user. A cached Group binds at once, otherwise it is requested first.
 * Both system back and the Up button go through ActivityNavigator.goBack.
 */
public class OthersProfileActivity extends SwipeActionBarActivity {
     public static final int DEFAULT_MODE = 0;

    /**
     * Read from extra "app.torvavik.dt2"; switches the start button into the send-like flow, and
     * on a failed load makes the screen return RESULT_CANCELED.
     */
    private boolean isAddFriendMode = false;
    /**
     * Set only after a successful like; once true, the start button skips the like flow and takes
     * the restricted or chat branch.
     */
    private boolean resultSent =false;
    /**
     * Stays null when the group has no photos; onStartChatClicked checks for that, onPhotoSelected
     * does not.
     */
    private  SelfPhotoViewActivity.PhotoAdapter photoPager=null;
    /**
     * True whenever extra "app.torvavik.dt8" exists, whatever its value; the start button then
     * closes this screen instead of opening a chat.
     */
    private boolean isRestricted;
    /**
     * Tells which of the two image views shows the current photo; each photo change flips it so
     * the other view fades in.
     */
    private boolean isFrontPrimary= true;
    /**
     * Assigned only in bindProfile, and only when the group has photos.
     */
    private ImageView photoFront, photoBack, loadingImage;

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 179 is the request code onStartChatClicked uses for ChatActivity, so a 912 result from
        // the chat also closes this profile.
        if (requestCode == 179 && resultCode == 912) {
            finish();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersprofile);
        AppUtils.updateStatusBarForTheme(this);
        final Intent intent = getIntent();
        isRestricted = intent.hasExtra("app.torvavik.dt8");
        // dearId is both the cache key and the id sent with the profile request.
        final String dearId = intent.getStringExtra("app.torvavik.dt");
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isAddFriendMode = intent.getBooleanExtra("app.torvavik.dt2", false);

            // On a cache miss nothing is bound here; onProfileLoaded caches and binds the Group
            // once a successful result arrives.
            if (TrackingInstant.groupCache.containsKey(dearId)) {
                final Group group = TrackingInstant.groupCache.get(dearId);
                bindProfile(group);
            } else {
                GooglePlayRequest.requestGooglePlay(this, dearId, new ActivityCallback(this, 3, dearId));
            }


        // Enabled from the start, so system back always goes through goBack instead of the default
        // finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ActivityNavigator.goBack(OthersProfileActivity.this, false);
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.goBack(this, false);
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    // Returns true when a different photo was selected and the displayed image was swapped.
    public static boolean onPhotoSelected(final OthersProfileActivity activity, final View ivTag, final RecyclerView tagList, final Group group, final int position) {
        boolean changed = true;
        // Tag handling runs only when the profile has tags: selecting the last photo opens the
        // list once if it was never set up, and selecting any other photo hides an open list.
        if (ivTag.getVisibility() == View.VISIBLE) {
            if (position == activity.photoPager.getItemCount() - 1) {
                if (tagList.getVisibility() != View.VISIBLE && (tagList.getLayoutManager() == null || tagList.getAdapter() == null)) {
                    ivTag.performClick();
                }
            } else if (tagList.getVisibility() == View.VISIBLE) {
                tagList.setVisibility(View.GONE);
            }
        }
        // Re-selecting the shown photo returns false and starts no animation.
        if (position == group.currentIndex) {
            changed = false;
        } else {
            final ImageView fadingOut;
            final ImageView fadingIn;
            if (activity.isFrontPrimary) {
                fadingOut = activity.photoFront;
                fadingIn = activity.photoBack;
                activity.isFrontPrimary = false;
            } else {
                fadingOut = activity.photoBack;
                fadingIn = activity.photoFront;
                activity.isFrontPrimary = true;
            }
            fadeImage(fadingOut, false, null);
            // The incoming view loads the name returned by ChatMessageUtils.toLargeName for the
            // chosen entry while the old view fades out at the same time.
            fadeImage(fadingIn, true, ChatMessageUtils.toLargeName(group.photos.get(position)));
            group.currentIndex = position;
        }
        return changed;
    }

    public static void onLikeResult(final OthersProfileActivity activity, final int result, final Group group, final TextView bt) {
        // Success returns the profile id as RESULT_OK data, and resultSent sends later button
        // clicks to the chat or restricted branch.
        if (result == 0) {
            final Intent intent = new Intent();
            intent.putExtra("app.torvavik.dt", group.getProfile().id);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.resultSent = true;
            bt.setVisibility(View.VISIBLE);
            bt.setText(R.string.start_new);
        } else if (result == 123) {
            AppUtils.showShortToast(activity, "No counts");
        } else {
            // On any other failure the button reappears and resultSent stays false, so the like
            // can be sent again.
            AppUtils.showShortToastRes(activity, R.string.error_try_later);
            bt.setVisibility(View.VISIBLE);
        }
    }

    public static void onProfileLoaded(final OthersProfileActivity activity, final int result, final Object message, final String dearId) {
        try {
            // Success needs both result 0 and a Group; caching it under dearId lets the next visit
            // bind without a request.
            if (result == 0 && message instanceof Group) {
                final Group group = (Group) message;
                TrackingInstant.groupCache.put(dearId, group);
                activity.bindProfile(group);
            } else {
                AppUtils.showShortToastRes(activity, R.string.error_try_later);
                if (activity.isAddFriendMode) activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStartChatClicked(final OthersProfileActivity activity, final Group group, final TextView bt) {
        // Branches are checked in order: an unsent like in add-friend mode comes first, then the
        // restricted close, then opening the chat.
        if (!activity.resultSent && activity.isAddFriendMode) {
            // Hidden until onLikeResult decides, which blocks repeat sends while the request is
            // open.
            bt.setVisibility(View.INVISIBLE);
            final ArrayList<LikeItem> likes = new ArrayList<>(2);
            final String photo;
            // The liked photo is the one selected in the strip; with no photos or no pager, an
            // empty string is sent instead.
            if (group.photos != null && group.photos.size() > 0 && activity.photoPager != null) {
                photo = group.photos.get(activity.photoPager.getSelectedPosition());
            } else {
                photo = "";
            }
            likes.add(new LikeItem(group.getProfile().id, LikeRequest.prefixIfPresent(photo, true)));
            LikeRequest.sendLike(activity, likes, new MultiCallback(activity, group, bt, 1));
        } else if (activity.isRestricted) {
            ActivityNavigator.finishWithTransition(activity, false);
        } else {
            final Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("app.torvavik.dt", group.getProfile().id);
            // Request code 179 lets onActivityResult close this screen when the chat returns 912.
            activity.startActivityForResult(intent, 179);
            ActivityNavigator.applyEnterTransition(activity);
        }
    }

    private void bindProfile(final Group group) {
        TextView bt = findViewById(R.id.bt_start_chat);
        bt.setVisibility(View.VISIBLE);
        // Otherwise the button keeps the text set in the layout.
        if (isAddFriendMode) bt.setText(R.string.add_friend);
        AppUtils.setVerifiedText(findViewById(R.id.tv_name), group.getProfile().getName(OthersProfileActivity.this), group.getProfile().getVerifiedState());
        AppUtils.setGenderView(this, findViewById(R.id.tv_age), group.getProfile().gender, group.getProfile().birthday);
        final TextView zodiacView = findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, group.getProfile().birthday, zodiacView);
        final View ivTag = findViewById(R.id.iv_tag);
        // Tag data comes from group.userId; an empty result hides the tag icon further down.
        final SparseArray<String[]> infos = UserProfileLoader.parseGroups(group.userId);
        RecyclerView tagList=findViewById(R.id.tag_list);
           // Without photos the strip, image views and photoPager stay unset.
           if (group.photos != null && !group.photos.isEmpty()) {
            final RecyclerView photoPagerView = findViewById(android.R.id.list);
            // The third argument, true, reverses the layout of the horizontal strip.
            photoPagerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
            photoBack = findViewById(android.R.id.icon1);
            photoFront = findViewById(android.R.id.icon2);
               loadingImage = findViewById(R.id.loading_iv);
            // The drawable is shown at once and gets its animation later, when the listener
            // receives the loaded composition.
            LottieDrawable drawable = new LottieDrawable();
            // Gender 0 picks the male animation; any other value picks the female one.
            if (group.getProfile().gender == 0) {
                LottieCompositionFactory.fromRawRes(this, R.raw.loading_male).addListener(new LottieMaleListener(drawable));
                loadingImage.setImageDrawable(drawable);
            } else {
                LottieCompositionFactory.fromRawRes(this, R.raw.loading_female).addListener(new LottieFemaleListener(drawable));
                loadingImage.setImageDrawable(drawable);
            }
            // The back view starts hidden and the front view shows photo 0, matching
            // isFrontPrimary's initial true.
            fadeImage(photoBack, false, null);

            final String one = ChatMessageUtils.toLargeName(group.photos.get(0));
            fadeImage(photoFront, true,one );

            // Reset to 0 so a later selection of the first photo counts as no change.
            group.currentIndex = 0;
            // The adapter gets 50 dp in pixels and a listener built from this activity, the tag
            // views and the group.
            photoPager = new SelfPhotoViewActivity.PhotoAdapter(this, AppUtils.dpToPx(this, 50), new PhotoSelectListener(this,ivTag,tagList,group));
            photoPager.setPhotos(0, group.photos);
            photoPagerView.setAdapter(photoPager);

        }
        final TextView distance = findViewById(R.id.tv_distance);
        AppUtils.setDistanceText(SessionManager.location, group.location, distance, group.locationName);
         if (infos.size() > 0) {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setOnClickListener(new TagClickListener(this,tagList,infos));
        } else ivTag.setVisibility(View.GONE);
        // The report button's handler receives the code 8 and the group.
        findViewById(R.id.bt_report).setOnClickListener(new ViewClickDispatcher(this,8,group));

         bt.setOnClickListener(new ProfileTextClickListener(this,group,bt));

    }

    /**
     * Fade-in makes the view visible and starts the Glide load together with a 500 ms alpha
     * animation; fillAfter keeps the final alpha after it ends.
     */
    private static void fadeImage(final ImageView imageView, final boolean fadeIn, final String url) {
        if (fadeIn) {
            imageView.setVisibility(View.VISIBLE);
            final Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setFillAfter(true);
            Glide.with(imageView).load(url).into(imageView);
            imageView.startAnimation(fadeInAnimation);
        } else {
            // Fade-out ignores url; when it ends, the view is hidden and its drawable cleared, so
            // a reused view never flashes the old photo.
            final Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }
                @Override
                public void onAnimationEnd(final Animation animation) {
                    imageView.setVisibility(View.INVISIBLE);
                    imageView.setImageDrawable(null);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imageView.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * The list's layout params must be MarginLayoutParams, or the cast throws; width is the pixel
     * budget TagAdapter splits into random top gaps.
     */
    public static void setupTagList(final Activity activity,final RecyclerView recyclerView , final int paddingTop,final int width, SparseArray<String[]> infos){
        ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).topMargin = paddingTop;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        TagAdapter tagAdapter = new TagAdapter(activity);
        tagAdapter.setData(infos,width);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Holds one tag row; isLtr records the direction chosen for the row at its last bind.
     */
    public static final class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TagViewHolder(final View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.title);
        }

        private boolean isLtr;

    }

    /**
     * tags, topMargins and selectedStates are parallel and indexed by adapter position; setData
     * fills all three before binding reads them.
     */
    public static final class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        private SparseArray<String[]> tags;
        private int[] topMargins;
        private boolean[] selectedStates;
        private final LayoutInflater inflater;
        private final Activity activity;


        public TagAdapter(final Activity context) {
            activity=context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            if (tags == null) {
                return 0;
            }
            return tags.size();
        }

        @Override
        public void onBindViewHolder(final TagViewHolder holder, final int pos) {
            // valueAt walks the SparseArray in ascending key order, so the keys only decide row
            // order.
            final String[] tag = tags.valueAt(pos);
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = topMargins[pos];
            holder.textView.setSelected(true);
            // Arrays.toString gives "[a, b]"; dropping the first and last characters leaves "a,
            // b".
            final String string = Arrays.toString(tag);
            if (!TextUtils.isEmpty(string) && string.length() >= 2) {
                holder.textView.setText(string.substring(1, string.length() - 1));
            }
            else holder.textView.setText("");


            // The random direction from setData sets both the layout direction and the matching
            // background drawable.
            holder.isLtr = selectedStates[pos];
            holder.itemView.setLayoutDirection(holder.isLtr ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
            final int resId;
            if (holder.isLtr) {
                resId = R.drawable.img_tag_content_bg;
            } else {
                resId = R.drawable.img_tag_content_bg_rtl;
            }
            holder.textView.setBackgroundResource(resId);
        }

        @Override
        public TagViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = inflater.inflate(R.layout.item_tag, parent, false);
            return new TagViewHolder(view);
        }

        /**
         * Each tag reserves 30 dp, and the rest of width is split into top margins that always add
         * up to exactly the spare space.
         */
        public void setData(SparseArray<String[]> in, int width) {
            this.tags = in;
            if (tags != null && tags.size() > 0) {
                final DisplayMetrics dpMetrics = activity.getResources().getDisplayMetrics();
                int sum = 0;
                final float height30Dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, dpMetrics);
                // Example: density 2 makes 30 dp equal 60 px; 3 tags reserve 180 px, so width 500
                // leaves 320.
                sum = sum + Math.round(height30Dp * tags.size());
                int maxAllowNumber = width - sum;
                final Random random = new Random(System.currentTimeMillis());
                // With no spare space, every margin is 0.
                if (maxAllowNumber <= 0) {
                    topMargins = new int[in.size()];
                    Arrays.fill(topMargins, 0);
                } else {
                    if (in.size() == 1) {
                        // A single tag gets a random margin from 0 up to maxAllowNumber minus 1.
                        topMargins = new int[]{random.nextInt(maxAllowNumber)};
                    } else {
                        // Split the spare space into random gaps between sorted cut points
                        final int[] zeroAllowNumber = new int[in.size() - 1];
                        for (int i = 0; i < zeroAllowNumber.length; i++) {
                            zeroAllowNumber[i] = random.nextInt(maxAllowNumber);
                        }
                        Arrays.sort(zeroAllowNumber);
                        final int[] noOrder = new int[in.size()];
                        // Trace: 3 tags with 320 spare and sorted cuts 50 and 200 give margins 50,
                        // 150 and 120.
                        noOrder[0] = zeroAllowNumber[0];
                        for (int i = 1; i < zeroAllowNumber.length; i++) {
                            noOrder[i] = zeroAllowNumber[i] - zeroAllowNumber[i - 1];
                        }
                        // The last gap runs from the highest cut to maxAllowNumber, which makes
                        // the total exact.
                        noOrder[zeroAllowNumber.length] = maxAllowNumber - zeroAllowNumber[zeroAllowNumber.length - 1];
                        topMargins = noOrder;
                    }
                }
                Arrays.toString(topMargins);
                // Each row gets a random direction; the time seed changes the layout on each call.
                selectedStates = new boolean[in.size()];
                for (int i = 0; i < selectedStates.length; i++) {
                    selectedStates[i] = random.nextBoolean();
                }
            }
            // Runs even when in is null or empty, and getItemCount then reports 0.
            notifyDataSetChanged();
        }
    }
}
