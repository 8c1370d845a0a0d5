/*
 * Runnable for MainActivityInstant: kind 0 shows the first-use guide anchored on the given view,
 * and any other kind reveals the view with a scale-up animation.
 */
package app.callbacks;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.R;

public final class ViewAnimRunnable implements Runnable {
    public final int kind;
    public final MainActivityInstant activity;
    public final View view;

    public ViewAnimRunnable(MainActivityInstant activity, View view, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        MainActivityInstant act = this.activity;
        switch (kind) {
            case 0: {
                MainActivityInstant.showFirstUseGuide(act, view);
                break;
            }
            default: {
                // The view is made visible before the animation starts, so the scale-up runs on a
                // visible view.
                view.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(act, R.anim.scale_up));
                break;
            }
        }

    }
}
