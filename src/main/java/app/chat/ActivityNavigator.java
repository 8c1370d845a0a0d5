package app.chat;

import android.app.Activity;

import app.torvavik.ui.R;

/**
 * Screen transitions: a screen opened on top slides in from the end side, a closed screen
 * slides back out (or fades, when asked), mirrored for right-to-left layouts.
 */
public final class ActivityNavigator {
	private ActivityNavigator() {
	}

	/** Call right after startActivity. */
	public static void animateOpen(Activity activity) {
		if (AppUtils.isRtlLayout(activity)) {
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/** Finishes the screen; fade true fades it out, otherwise it slides back. */
	public static void finish(Activity activity, boolean fade) {
		activity.finish();
		if (fade) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (AppUtils.isRtlLayout(activity)) {
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	public static void applyTransition(Activity activity) { animateOpen(activity); }
	public static void applyOpenTransition(Activity activity) { animateOpen(activity); }
	public static void applyEnterTransition(Activity activity) { animateOpen(activity); }
	public static void applyEnterAnimation(Activity activity) { animateOpen(activity); }
	public static void applyExitTransition(Activity activity) { animateOpen(activity); }
	public static void afterStart(Activity activity) { animateOpen(activity); }
	public static void afterStartActivity(Activity activity) { animateOpen(activity); }

	public static void navigateBack(Activity activity, boolean fade) { finish(activity, fade); }
	public static void navigateUp(Activity activity, boolean fade) { finish(activity, fade); }
	public static void finishWithTransition(Activity activity, boolean fade) { finish(activity, fade); }
	public static void closeActivity(Activity activity, boolean fade) { finish(activity, fade); }
	public static void goBack(Activity activity, boolean fade) { finish(activity, fade); }
}
