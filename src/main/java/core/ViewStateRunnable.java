package core;

import android.view.View;

/**
 * Sets a view's visibility after an animation. Kind 1: the view is hidden (GONE), once its hide
 * animation has ended.
 */
public final class ViewStateRunnable implements Runnable {
    private final View view;
    private final int kind;

    public ViewStateRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            view.setVisibility(View.GONE);
        }
    }
}
