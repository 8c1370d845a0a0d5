/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own touch
 * handling never runs.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener2 implements View.OnTouchListener {
    public ConsumeTouchListener2() {}

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        return true;
    }
}
