package effects;

import android.app.Activity;

import app.chat.ActivityNavigator;

/** The open transition for a screen just started: the same as {@link ActivityNavigator#animateOpen}. */
public final class ActivityTransitions {
	private ActivityTransitions() {
	}

	public static void apply(Activity activity) {
		ActivityNavigator.animateOpen(activity);
	}

	public static void startTransition(Activity activity) {
		ActivityNavigator.animateOpen(activity);
	}
}
