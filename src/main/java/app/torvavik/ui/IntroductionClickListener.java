/*
 * Advances a three-step swipe tutorial on each click, using the title text to tell the current
 * step. From the right-swipe title it moves to the left-swipe step, and from the left-swipe title
 * to the up-swipe step, relabelling the button. Any other title ends the tutorial: animations
 * stop, the overlay hides, first use is recorded, and both automatic and manual swiping are
 * enabled on the card stack.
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

final class IntroductionClickListener implements View.OnClickListener {

    final TextView title;
    final TextView subtitle;
    final View cardA;
    final View cardB;
    final View cardC;
    final ImageView imageA;
    final ImageView imageB;
    final RelativeLayout container;
    final Button doneButton;
    final View cardD;
    final ImageView imageC;
    final MainActivity activity;

    IntroductionClickListener(MainActivity local, TextView t, TextView b, View v, View v2, View v3,
                              ImageView i, ImageView i2, RelativeLayout r, Button btn, View v4, ImageView i3) {
        activity = local;
        title = t;
        subtitle = b;
        cardA = v;
        cardB = v2;
        cardC = v3;
        imageA = i;
        imageB = i2;
        container = r;
        doneButton = btn;
        cardD = v4;
        imageC = i3;
    }

    @Override
    public final void onClick(View v) {

        MainActivity aa = activity;
        // The step is read from the displayed title rather than a counter, so editing those string
        // resources or setting the title elsewhere changes which branch runs.
        if (title.getText().equals(aa.getResources().getString(R.string.introduction_swipe_right_title))) {
            title.setText(aa.getResources().getString(R.string.introduction_swipe_left_title));
            subtitle.setText(aa.getResources().getString(R.string.introduction_swipe_left));
            // Title and subtitle change even when a card view is null; only the animation swap is
            // skipped.
            if (cardA != null && cardB != null && cardC != null) {
                MainActivity.cancelAnimation(imageA);
                MainActivity.cancelAnimation(cardA);
                MainActivity.cancelAnimation(cardC);
                imageB.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                imageA.setVisibility(View.GONE);
                cardC.setVisibility(View.GONE);
                // Offsets are given in dp and turned into pixels with dpToPx, a negative x and a
                // positive y for this step.
                int wx = -100;
                int wy = 33;
                MainActivity.startWobble(imageB, AppUtils.dpToPx(aa, wx), AppUtils.dpToPx(aa, wy));
                MainActivity.startWobble(cardA, AppUtils.dpToPx(aa, wx), AppUtils.dpToPx(aa, wy));
                MainActivity.startFadeLoop(cardB);
            }
        } else if (title.getText().equals(aa.getResources().getString(R.string.introduction_swipe_left_title))) {
            title.setText(aa.getResources().getString(R.string.introduction_swipe_up_title));
            subtitle.setText(aa.getResources().getString(R.string.introduction_swipe_up));
            doneButton.setText(aa.getResources().getString(R.string.done_register));
            // This step checks cardD but not imageC, which is used below.
            if (cardA != null && cardD != null && cardB != null) {
                MainActivity.cancelAnimation(imageB);
                MainActivity.cancelAnimation(cardA);
                MainActivity.cancelAnimation(cardB);
                imageC.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                imageB.setVisibility(View.GONE);
                cardB.setVisibility(View.GONE);
                // Here x is passed as 0, and only y carries an offset, -67 dp.
                int wy = -67;
                MainActivity.startWobble(imageC, 0.0F, AppUtils.dpToPx(aa, wy));
                MainActivity.startWobble(cardA, 0.0F, AppUtils.dpToPx(aa, wy));
                MainActivity.startFadeLoop(cardD);
            }
        } else if (cardA != null && cardD != null) {
            MainActivity.cancelAnimation(imageC);
            MainActivity.cancelAnimation(cardA);
            MainActivity.cancelAnimation(cardD);
            imageC.setVisibility(View.GONE);
            cardD.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            ChatPrefs.markFirstUseDone(aa);
            MainActivity.getCardLayout(aa).setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        }
    }
}
