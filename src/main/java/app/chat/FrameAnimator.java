/*
 * Loads a named frame animation from a character plugin and plays it on a view.
 * loadAndStartAnimation sets up a PluginLoader for the character, gets the frame drawable and its
 * AnimationSet, and hands both to FadeOutTask on the host's UI thread. A missing animation is
 * reported to the callback as code 195, and any exception posts an error toast and dismisses the
 * animation dialog. FrameAnimationState ties the drawable, the view and the set together so both
 * animations start in one call.
 */
package app.chat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

import app.ads.ResultCallback;
import app.dialog.AnimationDialog;

public final class FrameAnimator {
    private final Activity activity;

    static final class FrameAnimationState {
        private final AnimationSet animationSet;
        private final AnimationDrawable drawable;
        private final View target;

        FrameAnimationState(AnimationSet animationSet, AnimationDrawable animationDrawable, View animationTarget) {
            this.animationSet = animationSet;
            this.drawable = animationDrawable;
            this.target = animationTarget;
            // The frames are drawn as the view's background, so the view animation moves, scales
            // or fades them together with the view.
            animationTarget.setBackgroundDrawable(animationDrawable);
        }

        static AnimationSet getAnimationSet(FrameAnimationState frameAnimationState) {
            return frameAnimationState.animationSet;
        }

        static void startAnimation(FrameAnimationState frameAnimationState) {
            frameAnimationState.drawable.start();
            frameAnimationState.target.startAnimation(frameAnimationState.animationSet);
        }
    }

    public FrameAnimator(Activity activity) {
        this.activity = activity;
    }

    public static void loadAndStartAnimation(FrameAnimator frameAnimator, String characterId, String animationName, ResultCallback resultCallback, Activity host, View animationTarget, AnimationDialog animationDialog) {
        Activity activity = frameAnimator.activity;
        try {
            PluginLoader loader = new PluginLoader(activity, characterId);
            loader.init();
            AnimationDrawable drawable = loader.loadAnimation(animationName);
            if (drawable == null) {
                resultCallback.onResult(195, null);
                return;
            }
            AnimationSet animationSet = loader.getAnimationSet(animationName);
            // Views may only be touched on the UI thread, so the start is posted to the host
            // rather than run here.
            host.runOnUiThread(new FadeOutTask(frameAnimator, animationSet, drawable, animationTarget, host, animationDialog));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new ErrorToastRunnable(host));
            animationDialog.dismiss();
        }
    }
}
