package com.velbetro.sayhi.profile;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch forwarder that passes events to two recipients.
 *
 * <p>Forwards every touch event to the image touch handler (for auto-hide
 * tracking) and the gesture/scale detectors (for drag and zoom handling),
 * enabling simultaneous processing by multiple touch consumers.</p>
 */
final class TouchForwarder implements View.OnTouchListener {
    private final ImageViewActivity2 activity;
    private final View.OnTouchListener delegate;

    TouchForwarder(ImageViewActivity2 activity, View.OnTouchListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The delegate's return value is ignored, so every consumer sees every event.
        this.delegate.onTouch(v, event);
        ImageViewActivity2.getGestureDetector(this.activity).onTouchEvent(event);
        ImageViewActivity2.getScaleDetector(this.activity).onTouchEvent(event);
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }
}
