/*
 * Adds a new ImageView, 256 dp square, to the centre of a container and plays a frame animation on
 * it. run builds layout params that match the container type. It then wraps the animation set,
 * drawable and new view in a FrameAnimator.FrameAnimationState, attaches an ImageAnimationListener
 * that gets both the container and the view, and starts the animation. Because it adds a view, it
 * has to run on the thread that owns the container.
 */
package app.chat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class AnimationStarter implements Runnable {
    public final Activity activity;
    public final ViewGroup container;
    public final AnimationSet animationSet;
    public final AnimationDrawable drawable;

    public AnimationStarter(Activity activity, ViewGroup container, AnimationSet animationSet, AnimationDrawable drawable) {
        this.activity = activity;
        this.container = container;
        this.animationSet = animationSet;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        try {
            ImageView imageView = new ImageView(this.activity);
            // Only RelativeLayout and FrameLayout containers are handled. For any other ViewGroup,
            // run returns before the view is added, so nothing is animated.
            if (this.container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this.activity, 256), AppUtils.dpToPx(this.activity, 256));
                relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                this.container.addView(imageView, relativeLayoutParams);
            } else if (this.container instanceof android.widget.FrameLayout) {
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(this.activity, 256), AppUtils.dpToPx(this.activity, 256));
                frameLayoutParams.gravity = Gravity.CENTER;
                this.container.addView(imageView, frameLayoutParams);
            } else {
                return;
            }
            FrameAnimator.FrameAnimationState frameAnimationInstance = new FrameAnimator.FrameAnimationState(this.animationSet, this.drawable, imageView);
            FrameAnimator.FrameAnimationState.getAnimationSet(frameAnimationInstance).setAnimationListener(new ImageAnimationListener(this.container, imageView));
            FrameAnimator.FrameAnimationState.startAnimation(frameAnimationInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
