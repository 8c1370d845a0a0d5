/*
 * Dismisses its AnimationDialog on any touch event and returns true, consuming the event.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class DismissOnTouchListener implements View.OnTouchListener {
    public final AnimationDialog dialog;

    public DismissOnTouchListener(final AnimationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent ev) {
        dialog.dismiss();
        return true;
    }
}
