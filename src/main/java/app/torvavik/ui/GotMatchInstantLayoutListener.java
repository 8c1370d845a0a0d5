/*
 * After the first global layout, reads the measured width of the left smile view, stores it as the
 * slide offset, and starts the smile animation at half the screen width minus that width plus 4dp.
 * For example, screen 1080, width 300 and density 2.75 give 540 - 300 + 11 = 251.
 */
package app.torvavik.ui;

import android.view.ViewTreeObserver;

final class GotMatchInstantLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
        final var self = activity;
        // Only the first layout pass is needed.
        GotMatchActivity.getSmileLeft(self).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        GotMatchActivity.setSlideOffset(self, GotMatchActivity.getSmileLeft(self).getWidth());
        int xOffset = (GotMatchActivity.screenWidth / 2) - GotMatchActivity.getSlideOffset(self);
        final float scale = GotMatchActivity.getSelf(self).getResources().getDisplayMetrics().density;
        xOffset += (int) (4.0f * scale + 0.5f); // 4dp extra offset
        self.playSmileAnimation(xOffset);
    }

    GotMatchInstantLayoutListener(GotMatchActivity a) {
        activity = a;
    }
    final GotMatchActivity activity;
}
