/*
 * Scroll listener on the card stack that opens the billing screen with extra t set to 3 when a
 * drag ends far enough vertically while the activity's top flag is set.
 */
package app.torvavik.ui;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppUtils;

final class SwipeStateListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;
    private int lastState;
    private float offset;

    SwipeStateListener(MainActivity a) {
        offset = 0.0f;
        lastState = 0;
        activity = a;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
        // dy is captured when the state leaves 1 (dragging), then checked and cleared once it
        // reaches 0 (idle).
        if (lastState == 1 && i != 1) {
            offset = MainActivity.getCardLayout(activity).getCardStackState().dy;
        }
        lastState = i;
        if (i == 0) {
            // Absolute value is used, so more than 60 dp up or down counts.
            if (MainActivity.isTopArmed(activity) && Math.abs(offset) > AppUtils.dpToPx(activity, 60)) {
                Intent intent = new Intent(activity, BillingNewActivity.class);
                intent.putExtra("t", 3);
                activity.startActivity(intent);
            }
            offset = 0.0f;
        }
    }
}
