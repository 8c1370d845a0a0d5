/*
 * Waits for layout because a view's width is 0 before it is measured, then stores the left smile
 * view's width as the slide offset and animates from half the screen width minus that width plus
 * 4dp. For example, 720 wide, width 200 and density 2.0 give 360 - 200 + 8 = 168.
 */
package app.torvavik.ui;

import android.view.ViewTreeObserver;

final class GotMatchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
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

    GotMatchLayoutListener(GotMatchActivity a) {
        activity = a;
    }
    final GotMatchActivity activity;
}
