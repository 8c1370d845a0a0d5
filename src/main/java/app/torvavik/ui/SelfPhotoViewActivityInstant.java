/*
 * Shows the current user's photos full-screen with a thumbnail strip for switching between them,
 * plus profile details read from SessionManager2 and ChatStore. onCreate reads the photo URLs from
 * the "phs" extra, shows the first one in photoViewA and hands the whole array to PhotoAdapter. A
 * tap on a thumbnail goes through PhotoAdapter.onItemClicked to the adapter's listener, and the
 * highlight moves only if that listener returns true. showPhoto crossfades between two stacked
 * image views, using useFirstView to track which one is showing, and fadeImage runs each half of
 * that fade.
 */
package app.torvavik.ui;

import app.chat.ActivityNavigator;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.listeners2.MultiCallback;
import app.ads.ChatMessageUtils;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.dialog.CancelClickListener2;
import app.listeners.ViewClickDispatcher;
import app.chat.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelfPhotoViewActivityInstant extends com.velbetro.sayhi.SwipeActionBarActivity {

    /**
     * Holds the rounded thumbnail found under android.R.id.icon in each inflated item_photo row,
     * so binding needs no repeated lookup.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(android.R.id.icon);
        }
    }

    /**
     * Adapter for the strip of photo thumbnails; it shows at most six and only when there is more than one photo.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Returns whether the selection was accepted; only a true result moves the highlight.
         */
        public interface OnPhotoSelectListener {
            boolean onSelected(int position, String url);
        }

        /**
         * Fallback thumbnail edge in pixels, used while the parent has no height yet.
         */
        private final int itemSize;
        private final LayoutInflater inflater;


        /**
         * Photo URLs in display order; adapter positions index directly into this list.
         */
        private final ArrayList<String> photoUrls = new ArrayList<>(8);

        private final SwipeActionBarActivity activity;

        private OnPhotoSelectListener listener;

        /**
         * Adapter position drawn with the highlight border; it starts at 0, the photo onCreate
         * shows first.
         */
        private int highlightPos;

        public PhotoAdapter(SwipeActionBarActivity activity, int size, OnPhotoSelectListener listener) {
            super();
            this.activity = activity;
            itemSize = size;
            inflater = LayoutInflater.from(activity);
            this.listener = listener;
        }

        /**
         * Copies the URLs, so later changes to the caller's list do not reach the adapter; null or
         * empty leaves no rows. The highlight resets to the first photo, and every row is rebound.
         */
        public void setPhotos(int selectedPosition, List<String> arrays) {
            photoUrls.clear();
            if (arrays != null && arrays.size() > 0) {
                photoUrls.addAll(arrays);
            }
            highlightPos = 0;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A single photo yields no rows, so the strip stays empty: 1 photo gives 0 rows, 4
            // give 4, and 9 give 6, with only the first six URLs getting thumbnails.
            final int size = photoUrls.size() <= 1 ? 0 : photoUrls.size();
            return Math.min(6, size);
        }

        /**
         * Position -1 means the holder is no longer bound, and a tap on the thumbnail already
         * highlighted does nothing, so the listener is never asked for the photo already on
         * screen.
         */
        public static void onItemClicked(PhotoAdapter adapter, PhotoViewHolder holder) {
            final int position = holder.getBindingAdapterPosition();
            if ((position != -1) && position != adapter.highlightPos) {
                final var url = adapter.photoUrls.get(position);
                if (adapter.listener.onSelected(position, url)) {
                    adapter.highlightPos = position;
                    // A full rebind lets both the old and the new highlighted rows repaint their
                    // border colours.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final int screenWidth = AppUtils.getScreenWidth(activity);
            // Example: on a 1080 px screen where dpToPx gives 288 for 96 dp, 576 px are reserved
            // and 504 remain, so six thumbnails get at most 84 px each; with the parent height
            // still 0 and a fallback of 150 px, min(150, 84) gives 84.
            final int availableWidth = screenWidth - AppUtils.dpToPx(activity, 96) * 2;
            final int parentHeight = parent.getHeight();
            // Six thumbnails fit into the width; the parent's height caps the size once it is known.
            final int itemSize = Math.min(parentHeight == 0 ? this.itemSize : parentHeight, availableWidth / 6);
            final var params = new ViewGroup.MarginLayoutParams(itemSize, itemSize);
            // These 2 dp margins on each side are not subtracted in the width calculation above.
            params.leftMargin = params.rightMargin = AppUtils.dpToPx(activity, 2);

            // Inflate the layout for each photo thumbnail
            final View v = inflater.inflate(R.layout.item_photo, parent, false);
            v.setLayoutParams(params);
            final var holder = new PhotoViewHolder(v);
            // Border and corner radius scale with the thumbnail, each with a floor of 2 px: at 84
            // px that is a 5.25 px border and a 10.5 px radius, and below 32 px the border stays
            // at 2 px.
            final float border = Math.max(itemSize/16f, 2f);
            holder.photoImage.setBorderWidth(border);
            holder.photoImage.setCornerRadius(Math.max(itemSize/8f, 2f));
            // The listener is built once per holder and is given the holder itself, not a fixed
            // position.
            v.setOnClickListener(new ViewClickDispatcher(this, 9, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            final var photo = (PhotoViewHolder) holder;
            // Thumbnails load the URL rewritten by ChatMessageUtils.buildFilterUrl, while the
            // large view uses toLargeName on the same entry.
            final var target = ChatMessageUtils.buildFilterUrl(photoUrls.get(i));
            Glide.with(photo.photoImage).load(target).into(photo.photoImage);
            // Every bind sets one of the two border colours, so a recycled view never keeps a
            // stale highlight.
            photo.photoImage.setBorderColor(i == highlightPos ? 0xFFFDBE01 : 0x31B1B1B1);
        }

    }

    /**
     * photoViewA and photoViewB are stacked views that trade roles on each switch; loadingView
     * holds the loading animation.
     */
    private ImageView photoViewA, photoViewB, loadingView;

    /**
     * True while photoViewA is the visible one; showPhoto flips it on every call.
     */
    private boolean useFirstView = true;

    /**
     * Photo position at which the tv_score label is shown.
     */
    public static final int DEFAULT_ZERO = 0;

    /**
     * With toShow false, fades toHide out over 500 ms and, once the fade ends, makes it invisible
     * and drops its drawable; newUrl is ignored in that case. With true, makes the view visible,
     * starts the Glide load of newUrl and fades it in over 500 ms. setFillAfter keeps each
     * animation's end alpha, so a faded-out view stays transparent until the callback hides it.
     */
    private static void fadeImage(ImageView toHide, boolean toShow, String newUrl) {
        if (!toShow) {
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // This runs only after the whole fade, so the image stays visible while it
                    // fades rather than vanishing at once.
                    toHide.setVisibility(View.INVISIBLE);
                    toHide.setImageDrawable(null);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            toHide.startAnimation(fadeOut);

        } else {
            // Visibility is set before the fade-in because an earlier fade-out may have left the
            // view invisible.
            toHide.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            Glide.with(toHide)
                    .load(newUrl)
                    .into(toHide);
            toHide.startAnimation(fadeIn);
        }
    }

    /**
     * Switches the large view to arrays[pos] by fading out whichever view is showing and fading in
     * the other with the new image; pos must be a valid index. Example: after onCreate photoViewA
     * is showing, so the first call hides A, loads into B and sets useFirstView to false.
     */
    public static void showPhoto(SelfPhotoViewActivityInstant self, final TextView tvVerified, final String[] arrays, int pos) {
        tvVerified.setVisibility(pos == DEFAULT_ZERO ? View.VISIBLE : View.GONE);
        ImageView toShow, toHide;
        if (self.useFirstView) {
            toHide = self.photoViewA;
            toShow = self.photoViewB;
            self.useFirstView = false;
        } else {
            toHide = self.photoViewB;
            toShow = self.photoViewA;
            self.useFirstView = true;
        }

        // Both fades start together, so the two views cross over during the same 500 ms.
        fadeImage(toHide, false, null);
        String url = ChatMessageUtils.toLargeName(arrays[pos]);
        fadeImage(toShow, true, url);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final var intent = getIntent();
        // With no photos there is nothing to show, so the activity finishes before inflating its
        // layout.
        final var arrays = intent.getStringArrayExtra("phs");
        if (arrays == null || arrays.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_self_photos);

        // Only the night bits are kept; an undefined night mode matches neither case and leaves
        // the status bar style unchanged.
        final int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
        }

        // From API 33, back presses go through the dispatcher into ActivityNavigator.goBack.
        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        ActivityNavigator.goBack(SelfPhotoViewActivityInstant.this, false);
                    }
                });
        }
        final var toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title leaves only the up arrow in the toolbar.
        getSupportActionBar().setTitle("");


        // tv_score is the label that showPhoto hides for every photo but the first; its text is
        // set to accountStatus further down.
        final var tvVerified = (TextView) this.findViewById(R.id.tv_score);

        final RecyclerView recyclerView = this.findViewById(android.R.id.list);
        // reverseLayout set to true puts the first photo at the end edge of the strip, which is
        // the right edge in left-to-right layouts.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));

        // photoViewB is icon1 and photoViewA is icon2; the fades below depend on which one starts
        // hidden.
        photoViewB = this.findViewById(android.R.id.icon1);
        photoViewA = this.findViewById(android.R.id.icon2);
        loadingView = this.findViewById(R.id.loading_iv);

        final var lottie = new LottieDrawable();
        // accessLevel 0 selects loading_male and any other value loading_female; either way the
        // same LottieDrawable goes into loadingView.
        if (SessionManager2.accessLevel == 0) {
            LottieCompositionFactory.fromRawRes(this, R.raw.loading_male)
                    .addListener(new HobbyAnimListener(lottie));
        }else{
            LottieCompositionFactory.fromRawRes(this, R.raw.loading_female)
                    .addListener(new ChatAnimListener(lottie));
        }
        loadingView.setImageDrawable(lottie);

        // Fading B out leaves only A visible, with the first photo, which matches useFirstView
        // starting as true.
        fadeImage(photoViewB, false, null);

        final var url = ChatMessageUtils.toLargeName(arrays[0]);
        fadeImage(photoViewA, true, url);


        // 50 dp is the fallback thumbnail size; the listener is given the same label and photo
        // array that showPhoto takes.
        final var adapter = new PhotoAdapter(this, AppUtils.dpToPx(this, 50), new MultiCallback(this, tvVerified, arrays, 2));
        // The selection starts at 0, the photo already shown in photoViewA.
        adapter.setPhotos(0, Arrays.asList(arrays));
        recyclerView.setAdapter(adapter);

        AppUtils.setVerifiedText((TextView) this.findViewById(R.id.tv_name), SessionManager2.nickname, ChatStore.lastUpdate);
        AppUtils.setGenderView(this, this.findViewById(R.id.tv_age), SessionManager2.accessLevel, SessionManager2.birthday);

        AppUtils.setZodiacView(this, SessionManager2.birthday, (TextView) findViewById(R.id.tv_astro));

        ((TextView) this.findViewById(R.id.tv_score)).setText(String.valueOf(SessionManager2.accountStatus));

        tvVerified.setOnClickListener(new CancelClickListener2(this, 13));

        final var schoolView = (TextView) this.findViewById(R.id.tv_school);
        final var edu = SessionManager2.userValues;
        // TextUtils.isEmpty treats null and "" alike, so the school line is hidden in both cases.
        if (!TextUtils.isEmpty(edu)) {
            schoolView.setText(edu);
        } else {
            schoolView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After navigating back the call still falls through to the superclass, and its result
            // is returned.
            ActivityNavigator.goBack(this, false);
        }
        return super.onOptionsItemSelected(item);
    }

}
