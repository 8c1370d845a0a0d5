/*
 * When its animation ends, it posts a DispatchRunnable with code 18 and the image to the
 * container, so that work runs on a later pass of the container's message queue instead of inside
 * the animation callback; start and repeat events are ignored.
 */
package app.chat;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.dispatch.DispatchRunnable;

final class ImageAnimationListener implements Animation.AnimationListener {
    final ViewGroup container;
    final ImageView image;

    ImageAnimationListener(ViewGroup container, ImageView image) {
        this.container = container;
        this.image = image;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.container.post(new DispatchRunnable(this.container, 18, this.image));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
