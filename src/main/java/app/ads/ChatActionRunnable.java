package app.ads;

import android.app.Activity;

import app.chat.AppUtils;
import app.torvavik.ui.R;

/**
 * A toast shown on the UI thread: kind 0 tells whether an abuse report went through (value is
 * its result code), kind 1 shows the string resource value.
 */
public final class ChatActionRunnable implements Runnable {
	private final Activity activity;
	private final int value;
	private final int kind;

	public ChatActionRunnable(Activity activity, int value, int kind) {
		this.activity = activity;
		this.value = value;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
				AppUtils.showShortToastRes(activity, value == 0 ? R.string.abuse_submitted : R.string.send_failed);
				return;
			case 1:
				AppUtils.showShortToastRes(activity, value);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
