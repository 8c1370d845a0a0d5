/*
 * Drives a three-step swipe tutorial over the tourist main screen, one step per click. The title
 * text is the only state: its value is compared with localized strings to pick the step, and each
 * step rewrites it so the next click moves on. Right leads to left, left leads to up, and any
 * other title closes the tutorial, marks first use done and enables manual swiping on the card
 * stack.
 */
package app.torvavik.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuyakaido.android.cardstackview.SwipeableMethod;

import app.ads.ChatPrefs;
import app.chat.AppUtils;

final class TutorialClickListener implements View.OnClickListener
{

    /**
     * Its text decides the step in onClick, so it must start as the swipe-right title for the
     * tutorial to run all three steps.
     */
    final TextView titleView;
    final TextView messageView;
    final View pointerView;
    final View leftHintView;
    final View rightHintView;
    final ImageView rightArrow;
    final ImageView leftArrow;
    final RelativeLayout overlay;
    final Button nextButton;
    final View upHintView;
    final ImageView upArrow;
    final TouristMainActivity activity;

    TutorialClickListener(
            TouristMainActivity activity,
            TextView titleView,
            TextView messageView,
            View pointerView,
            View leftHintView,
            View rightHintView,
            ImageView rightArrow,
            ImageView leftArrow,
            RelativeLayout overlay,
            Button nextButton,
            View upHintView,
            ImageView upArrow
    ) {
        this.activity = activity;
        this.titleView = titleView;
        this.messageView = messageView;
        this.pointerView = pointerView;
        this.leftHintView = leftHintView;
        this.rightHintView = rightHintView;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
        this.overlay = overlay;
        this.nextButton = nextButton;
        this.upHintView = upHintView;
        this.upArrow = upArrow;
    }

    /**
     * Each click compares the title first with the swipe-right title, then with the swipe-left
     * title; a swipe-up title matches neither and falls through to the closing step.
     */
    @Override


    public final void onClick(View p0) {
        TouristMainActivity act;
        // step 1: swipe right shown, move on to swipe left
        if (this.titleView.getText()
                .equals(
                        this.activity.getResources()
                                .getString(
                                        R.string.introduction_swipe_right_title
                                )
                )) {
            act = this.activity;
            Resources res = act.getResources();
            // Title and message change before the null checks below, so even if a view is missing
            // the next click still advances to the swipe-up step.
            this.titleView.setText(
                    res.getString(
                            R.string.introduction_swipe_left_title
                    )
            );
            this.messageView.setText(
                    res.getString(
                            R.string.introduction_swipe_left
                    )
            );
            View v = this.pointerView;
            // Only the pointer and hint views are checked; leftArrow, overlay and rightArrow are
            // used unchecked.
            if (null == v) {
                return;
            }
            if (null == this.leftHintView) {
                return;
            }
            if (null == this.rightHintView) {
                return;
            }
            ImageView iv = this.rightArrow;
            // The right-swipe animations are cancelled before their views are hidden and the
            // left-swipe ones start.
            TouristMainActivity.cancelAnimation(iv);
            TouristMainActivity.cancelAnimation(this.pointerView);
            TouristMainActivity.cancelAnimation(this.rightHintView);
            this.leftArrow.setVisibility(View.VISIBLE);
            this.overlay.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            this.rightHintView.setVisibility(View.GONE);

            // Arrow and pointer get the same offsets, -100 dp on x and 33 dp on y converted to
            // pixels for this screen, so they float together.
            float px = AppUtils.dpToPx(act, -100);
            float py = AppUtils.dpToPx(act, 33);
            TouristMainActivity.floatView(this.leftArrow, px, py);
            TouristMainActivity.floatView(this.pointerView, px, py);
            TouristMainActivity.fadeInView(this.leftHintView);
            return;
        }
        // step 2: swipe left shown, move on to swipe up
        if (this.titleView.getText()
                .equals(
                        this.activity.getResources()
                                .getString(
                                        R.string.introduction_swipe_left_title
                                )
                )) {
            act = this.activity;
            Resources res = act.getResources();
            this.titleView.setText(
                    res.getString(
                            R.string.introduction_swipe_up_title
                    )
            );
            this.messageView.setText(
                    res.getString(
                            R.string.introduction_swipe_up
                    )
            );
            // The button takes the done_register text now, because the click after this one runs
            // the closing step.
            this.nextButton.setText(
                    res.getString(
                            R.string.done_register
                    )
            );
            View v = this.pointerView;
            if (null == v) {
                return;
            }
            if (null == this.upHintView) {
                return;
            }
            if (null == this.leftHintView) {
                return;
            }
            TouristMainActivity.cancelAnimation(this.leftArrow);
            TouristMainActivity.cancelAnimation(this.pointerView);
            TouristMainActivity.cancelAnimation(this.leftHintView);

            this.upArrow.setVisibility(View.VISIBLE);
            this.overlay.setVisibility(View.VISIBLE);
            this.leftArrow.setVisibility(View.GONE);
            this.leftHintView.setVisibility(View.GONE);

            // Zero x offset and -67 dp on y: the up step floats arrow and pointer only along the
            // vertical axis.
            final float x_d = 0F;
            float y_d = AppUtils.dpToPx(
                    this.activity,
                    -67
            );

            TouristMainActivity.floatView(this.upArrow, x_d, y_d);
            TouristMainActivity.floatView(this.pointerView, x_d, y_d);
            TouristMainActivity.fadeInView(this.upHintView);
            return;
        }
        // last step: close the tutorial and enable swiping
        if (null == this.pointerView) {
            return;
        }
        if (null == this.upHintView) {
            return;
        }
        TouristMainActivity.cancelAnimation(this.upArrow);
        TouristMainActivity.cancelAnimation(this.pointerView);
        TouristMainActivity.cancelAnimation(this.upHintView);
        this.upArrow.setVisibility(View.GONE);
        this.upHintView.setVisibility(View.GONE);
        // Hiding the overlay ends the tutorial on screen before the preference and swipe mode are
        // updated.
        this.overlay.setVisibility(View.GONE);
        act = this.activity;
        ChatPrefs.markFirstUseDone(act);
        // AutomaticAndManual lets the card stack be swiped by hand as well as by code once the
        // tutorial is over.
        TouristMainActivity.getLayoutManager(act
        ).setSwipeableMethod(SwipeableMethod.AutomaticAndManual
        );
    }
}
