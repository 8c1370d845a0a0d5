package androidx.browser.customtabs;

import android.app.Activity;

import app.chat.AppUtils;
import app.torvavik.ui.R;

/**
 * App code under a shrunk name (not part of androidx browser): kind 2 tells, on the UI thread,
 * whether an abuse report about a profile went through.
 */
public final class k_2 implements Runnable {
	private final Activity activity;
	private final int result;
	private final int kind;
	private final Object group;

	public k_2(Activity activity, int result, int kind, Object group) {
		this.activity = activity;
		this.result = result;
		this.kind = kind;
		this.group = group;
	}

	@Override
	public void run() {
		if (kind != 2) throw new IllegalArgumentException("kind " + kind);
		AppUtils.showShortToastRes(activity, result == 0 ? R.string.abuse_submitted : R.string.send_failed);
	}
}
