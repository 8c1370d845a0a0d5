package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch-event sink that returns {@code true} for every event so the
 * underlying {@link android.view.View} swallows the gesture without
 * forwarding it to the parent.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    public final int kind;

    public ConsumeTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every kind returns true, so kind has no effect. Consuming the touch also skips the
        // view's own click and long-click handling.
        switch (this.kind) {
            case 0: {
                return true;
            }
            case 1: {
                return true;
            }
            default: {
                return true;
            }
        }
    }
}
