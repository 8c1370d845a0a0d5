/*
 * Plays a frame animation on an existing view and reports the end to a dialog callback. run wraps
 * the animation set, drawable and view in a FrameAnimator.FrameAnimationState. It installs an
 * AnimationEndListener before starting, and that listener posts a RunnableDispatcher for the view
 * and callback to the activity's UI thread.
 */
package app.chat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

import app.dialog.AnimationDialog;

public final class FadeOutTask implements Runnable {
    public final FrameAnimator frameAnimator;
    public final AnimationSet animationSet;
    public final AnimationDrawable drawable;
    public final View view;
    public final Activity activity;
    public final AnimationDialog callback;

    public FadeOutTask(FrameAnimator frameAnimator, AnimationSet animationSet, AnimationDrawable drawable, View view, Activity activity, AnimationDialog callback) {
        this.frameAnimator = frameAnimator;
        this.animationSet = animationSet;
        this.drawable = drawable;
        this.view = view;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FrameAnimator.FrameAnimationState frameAnimationInstance = new FrameAnimator.FrameAnimationState(this.animationSet, this.drawable, this.view);
        FrameAnimator.FrameAnimationState.getAnimationSet(frameAnimationInstance).setAnimationListener(new AnimationEndListener(this.activity, this.view, this.callback));
        FrameAnimator.FrameAnimationState.startAnimation(frameAnimationInstance);
    }
}
