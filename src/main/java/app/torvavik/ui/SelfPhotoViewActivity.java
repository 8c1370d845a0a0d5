/*
 * Shows the photos passed in the "phs" string array above profile fields read from SessionManager
 * and ChatStore. showPhotoAt crossfades between two stacked image views, photoViewA and
 * photoViewB, with useFirstView choosing the direction of each swap. PhotoAdapter draws the
 * thumbnail strip, keeps one highlighted selection and lets its listener accept or reject each
 * change; the other-profile screen reuses it. The timeline view, shown only for the first photo,
 * is the same tv_score view that displays the score.
 */
package app.torvavik.ui;

import app.chat.ActivityNavigator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.ChatMessageUtils;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.callbacks.PhotoViewCallback;
import app.chat.AppUtils;
import app.dialog.CancelClickListener2;
import listeners.ConfirmClickListener;

public class SelfPhotoViewActivity extends SwipeActionBarActivity {

    public static final int NONE = 0;

    private ImageView photoViewB;
    private ImageView photoViewA;
    private ImageView loadingView;

    /**
     * True while photoViewB holds the visible photo, so the next swap fades B out and A in.
     */
    private boolean useFirstView = true;

    /**
     * Shows photos[position]: the timeline is visible only for index 0, and the visible image view
     * fades out while the other fades in with the large URL. Unlike onTagPageChanged, there is no
     * same-position check here.
     */
    public static void showPhotoAt(SelfPhotoViewActivity activity, TextView timeline, String[] photos, int position) {
        timeline.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        ImageView viewHide;
        ImageView viewShow;

        if (activity.useFirstView) {
            viewHide = activity.photoViewB;
            viewShow = activity.photoViewA;
            activity.useFirstView = false;
        } else {
            viewHide = activity.photoViewA;
            viewShow = activity.photoViewB;
            activity.useFirstView = true;
        }
        fadeImage(viewHide, false, null);

        String url = ChatMessageUtils.toLargeName(photos[position]);
        fadeImage(viewShow, true, url);

    }


    /**
     * Uses a 500ms alpha fade; hiding marks the view INVISIBLE and clears its drawable only after
     * the fade ends, and setFillAfter holds the final alpha.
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


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String[] photos = intent.getStringArrayExtra("phs");
        // Without photos there is nothing to show, so the activity finishes before inflating any
        // layout.
        if (photos == null || photos.length == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_self_photos);
        final int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_YES -> AppUtils.setStatusBarStyle(this, false);
            case Configuration.UI_MODE_NIGHT_NO -> AppUtils.setStatusBarStyle(this, true);
        }
        // On API 33 and up, system back is routed through the dispatcher to
        // ActivityNavigator.goBack, the same path as Up.
        if (Build.VERSION.SDK_INT >= 33) {
            var onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    ActivityNavigator.goBack(SelfPhotoViewActivity.this, false);
                }
            };

            getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // tv_score serves both as the timeline toggled by showPhotoAt and as the score button set
        // up below.
        final TextView timeline = findViewById(R.id.tv_score);

        final RecyclerView photoList = findViewById(android.R.id.list);
        photoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        photoViewA = findViewById(android.R.id.icon1);
        photoViewB = findViewById(android.R.id.icon2);
        loadingView = findViewById(R.id.loading_iv);

        LottieDrawable d = new LottieDrawable();
        // grade 0 selects the male loading animation and anything else the female one, the same
        // test the other-profile screen makes on gender.
        if (SessionManager.grade == 0) {
            LottieCompositionFactory.fromRawRes(this, R.raw.loading_male).addListener(new ComposeAnimListener(d));
            loadingView.setImageDrawable(d);
        } else {
            LottieCompositionFactory.fromRawRes(this, R.raw.loading_female).addListener(new FirstTimeAnimListener(d));
            loadingView.setImageDrawable(d);
        }

        // Initial state is A hidden and B fading in with photos[0], which matches useFirstView
        // being true, so the first swap shows A.
        fadeImage(photoViewA, false, null);
        final String urlA = ChatMessageUtils.toLargeName(photos[0]);
        fadeImage(photoViewB, true, urlA);

        // 50dp is the fallback thumbnail side used while the strip has no measured height.
        final var thumbSize = AppUtils.dpToPx(this, 50);
        PhotoAdapter adapter = new PhotoAdapter(this, thumbSize, new PhotoViewCallback(this, timeline, photos));
        // Selection starts at index 0, the photo just shown.
        adapter.setPhotos(0, Arrays.asList(photos));
        photoList.setAdapter(adapter);


        AppUtils.setVerifiedText(findViewById(R.id.tv_name), SessionManager.nickname, ChatStore.lastUpdate);
        AppUtils.setGenderView(this, findViewById(R.id.tv_age), SessionManager.grade, SessionManager.birthday);
        final TextView astroText = findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, SessionManager.birthday, astroText);

        // This is the same view as timeline, so the text and click listener set here apply to it
        // too.
        final TextView btScore = findViewById(R.id.tv_score);
        btScore.setText(String.valueOf(SessionManager.asValue));
        btScore.setOnClickListener(new CancelClickListener2(this, 12));

        final TextView tvSchool = findViewById(R.id.tv_school);
        final String userVersion = SessionManager.userVersion;
        // The school line shows SessionManager.userVersion, or is removed from the layout when
        // that is empty or null.
        if (!TextUtils.isEmpty(userVersion)) {
            tvSchool.setText(userVersion);
        } else {
            tvSchool.setVisibility(View.GONE);
        }

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up goes back through ActivityNavigator, yet the method still returns the superclass
        // result rather than true.
        if (id == android.R.id.home) {
            ActivityNavigator.goBack(this, false);
        }
        return super.onOptionsItemSelected(item);
    }


    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(android.R.id.icon);
        }
    }

    /**
     * Thumbnail strip shared by both profile screens. It keeps its own list of URLs, shows at most
     * six, and tracks one selected index that is highlighted by border colour.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        private final LayoutInflater inflater;
        private final SwipeActionBarActivity activity;
        private final int itemSize;
        /**
         * setPhotos copies the caller's URLs into this list, so later changes to the caller's list
         * are not seen.
         */
        private final ArrayList<String> photos = new ArrayList<>(8);
        /**
         * Index of the highlighted thumbnail; reset to 0 by every setPhotos.
         */
        private int selectedIndex;
        private OnPhotoSelectedListener listener;

        public interface OnPhotoSelectedListener {

            /**
             * @param index the index of the item that was selected
             * @param url   the URL of the photo
             * @return true to indicate that item with URL was accepted, false for rejection
             */
            boolean onPhotoSelected(int index, String url);
        }

        public PhotoAdapter(SwipeActionBarActivity activity, int itemSize, OnPhotoSelectedListener listener) {
            this.activity = activity;
            this.itemSize = itemSize;
            this.inflater = LayoutInflater.from(activity);
            this.listener = listener;
        }

        /**
         * Ignores holders no longer bound to a position and taps on the thumbnail already
         * selected. Otherwise it asks the listener and, only on acceptance, moves the highlight
         * and rebinds every item so the old and new borders both update.
         */
        public static void selectItem(PhotoAdapter self, PhotoViewHolder vh) {
            final int pos = vh.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (pos == self.selectedIndex) return;
            final var url = self.photos.get(pos);
            if (self.listener.onPhotoSelected(pos, url)) {
                self.selectedIndex = pos;
                self.notifyDataSetChanged();
            }
        }

        public final int getSelectedPosition() {
            return selectedIndex;
        }

        /**
         * Replaces the list and resets the selection to the first photo; a null or empty list
         * leaves the strip empty.
         */
        public final void setPhotos(int selPosition, List<String> photos) {
            this.photos.clear();
            if (photos != null && photos.size() > 0) {
                this.photos.addAll(photos);
            }
            selectedIndex = 0;
            notifyDataSetChanged();
        }

        // shows at most 6 thumbnails and none for a single photo
        @Override
        public final int getItemCount() {
            // For example, 1 photo gives 0, 4 photos give 4 and 9 photos give 6.
            return Math.min(6, photos.size() <= 1 ? 0 : photos.size());
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder vh, int position) {
            RoundedImageView riv = vh.photoView;
            Glide.with(riv).load(ChatMessageUtils.buildFilterUrl(photos.get(position))).into(riv);
            // The selected thumbnail gets the opaque border colour and every other one the
            // translucent one.
            riv.setBorderColor(position == selectedIndex ? 0xFFFDBE01 : 0x31B1B1B1);
        }

        @NonNull
        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final var activity = this.activity;
            // The side is the smaller of the parent's height (or itemSize before layout, when the
            // height is 0) and a sixth of the screen width less 96dp per side, so six thumbnails
            // fit. Example: a 1080px screen at density 3 gives 1080 - 576 = 504, so each side is
            // 84px.
            final int maxWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 96) * 2;
            final int height = parent.getHeight();
            final int maxSize = Math.min(height == 0 ? itemSize : height, maxWidth / 6);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(maxSize, maxSize);
            lp.leftMargin = lp.rightMargin = AppUtils.dpToPx(activity, 2);
            View v = inflater.inflate(R.layout.item_photo, parent, false);
            v.setLayoutParams(lp);
            PhotoViewHolder holder = new PhotoViewHolder(v);
            RoundedImageView riv = holder.photoView;
            // Border width side/16 and corner radius side/8, each at least 2px; for 84px that is
            // 5.25 and 10.5.
            float borderWidth = Math.max(maxSize / 16f, 2.f);
            riv.setBorderWidth(borderWidth);

            float cornerRadius = Math.max(maxSize / 8f, 2f);
            riv.setCornerRadius(cornerRadius);
            v.setOnClickListener(new ConfirmClickListener(this, 10, holder));
            return holder;
        }
    }


}
