/*
 * Reacts only to the end of an animation. It posts a RunnableDispatcher, carrying the view, code
 * 18 and the dialog callback, to the activity's UI thread. Start and repeat events do nothing.
 */
package app.chat;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import app.dialog.AnimationDialog;
import app.listeners.RunnableDispatcher;

final class AnimationEndListener implements Animation.AnimationListener {
    final Activity activity;
    final View view;
    final AnimationDialog callback;
    
    AnimationEndListener(Activity activity_, View view_, AnimationDialog callback_) {
        activity = activity_;
        view = view_;
        callback = callback_;
    }
	@Override
	public void onAnimationEnd(Animation animation) {
        activity.runOnUiThread(new RunnableDispatcher(view, 18, callback));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
