/*
 * Advances a three-step swipe tutorial on each click, using the title text as the only state: the
 * swipe-right title moves to swipe-left, swipe-left moves to swipe-up, and any other title ends
 * the tutorial. Each step stops the previous step's looping animations, swaps which profile
 * picture and card are shown, and starts new translation or fade loops through
 * MainActivityInstant's helpers. The end step hides the tutorial views, records first use as done
 * in ChatPrefs and lets the card stack take both automatic and manual swipes.
 */
package app.torvavik.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuyakaido.android.cardstackview.SwipeableMethod;

import app.ads.ChatPrefs;
import app.chat.AppUtils;

/**
 * Steps through the swipe introduction on each click.
 */
final class IntroSwipeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        MainActivityInstant actilvity = activity;

        // The title is compared with the localized string, so the current step is read from what
        // is on screen; a title holding any other text falls to the final branch.
        if (title.getText().equals(actilvity.getResources().getString(R.string.introduction_swipe_right_title))) {
            title.setText(actilvity.getResources().getString(R.string.introduction_swipe_left_title));
            subtitle.setText(actilvity.getResources().getString(R.string.introduction_swipe_left));
            // The title and subtitle change even when a card is null; in that case the whole
            // animation swap is skipped.
            if (card2 != null && card3 != null && card4 != null) {

                // step 01
                MainActivityInstant.stopLoop(profilePic1);
                MainActivityInstant.stopLoop(card2);
                MainActivityInstant.stopLoop(card4);
                profilePic2.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
                profilePic1.setVisibility(View.GONE);
                card4.setVisibility(View.GONE);
                // Both loops get the same offset, converted from dp to pixels for this screen, so
                // the picture and card2 move together left and down.
                float translationXPx = AppUtils.dpToPx(actilvity, -100);
                float translationYPx = AppUtils.dpToPx(actilvity, 33);
                MainActivityInstant.startTranslationLoop(profilePic2, translationXPx, translationYPx);
                MainActivityInstant.startTranslationLoop(card2, translationXPx, translationYPx);
                MainActivityInstant.startFadeLoop(card3);
            }
        } else if (title.getText().equals(actilvity.getResources().getString(R.string.introduction_swipe_left_title))) {
            title.setText(actilvity.getResources().getString(R.string.introduction_swipe_up_title));
            subtitle.setText(actilvity.getResources().getString(R.string.introduction_swipe_up));
            // On the last step the button text becomes done_register.
            String goBilling = actilvity.getResources().getString(R.string.done_register);
            cashBtn.setText(goBilling);
            if (card2 != null && card5 != null && card3 != null) {
                MainActivityInstant.stopLoop(profilePic2);
                MainActivityInstant.stopLoop(card2);
                MainActivityInstant.stopLoop(card3);
                profilePic3.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
                profilePic2.setVisibility(View.GONE);
                card3.setVisibility(View.GONE);
                // This step moves only vertically, -67dp up, with x kept at 0.
                float translationYPx = AppUtils.dpToPx(actilvity, -67);
                MainActivityInstant.startTranslationLoop(profilePic3, 0.0f, translationYPx);
                MainActivityInstant.startTranslationLoop(card2, 0.0f, translationYPx);
                MainActivityInstant.startFadeLoop(card5);
            }
        } else {
            // Reached from the swipe-up step or from any unmatched title. The title is left
            // unchanged, so later clicks run this branch again.
            if (card2 != null && card5 != null) {
                MainActivityInstant.stopLoop(profilePic3);
                MainActivityInstant.stopLoop(card2);
                MainActivityInstant.stopLoop(card5);
                profilePic3.setVisibility(View.GONE);
                card5.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
                ChatPrefs.markFirstUseDone(actilvity);
                // Card swiping by both methods is turned on here, after the first-use mark is
                // saved.
                MainActivityInstant.getCardStackManager(actilvity).setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
            }
        }
    }

    IntroSwipeClickListener(MainActivityInstant activity, TextView tv1, TextView tv2, View card2, View card3, View card4, ImageView iv1, ImageView iv2, RelativeLayout btnLayout, Button cashBtn,
            View lottie, ImageView iv3) {
        this.activity = activity;
        this.title = tv1;
        this.subtitle = tv2;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.profilePic1 = iv1;
        this.profilePic2 = iv2;
        this.btnLayout = btnLayout;
        this.cashBtn = cashBtn;
        this.card5 = lottie;
        this.profilePic3 = iv3;
    }
    private final MainActivityInstant activity;
    private final TextView title;
    private final TextView subtitle;
    private final View card2;
    private final View card3;
    private final View card4;
    private final ImageView profilePic1;
    private final ImageView profilePic2;
    private final RelativeLayout btnLayout;
    private final Button cashBtn;
    private final View card5;
    private final ImageView profilePic3;
}
