package com.velbetro.sayhi.profile;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that toggles zoom control visibility on image touch.
 *
 * <p>Shows the zoom controls overlay and schedules an auto-hide after
 * a delay, providing temporary access to zoom buttons without
 * permanently cluttering the image view.</p>
 */
final class ImageTouchHandler implements View.OnTouchListener {
    private final ImageViewActivity2 activity;

    ImageTouchHandler(ImageViewActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ImageViewActivity2.showZoomControls(this.activity);
        // This runs on every touch event, moves included, not only on the first touch.
        ImageViewActivity2.scheduleHide(this.activity);
        // The event is not consumed here; TouchForwarder ignores this result anyway.
        return false;
    }
}
