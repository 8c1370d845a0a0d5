package view;

import android.app.Activity;
import android.view.View;

/**
 * Inflates a screen's layout, optionally making it the activity's content. mode tells how
 * layouts are inflated (0: on the calling thread); logout puts it back.
 */
public final class ViewInflater {
	public static int mode = 0;

	private ViewInflater() {
	}

	public static View inflate(Activity activity, int layoutRes, boolean setAsContent) {
		View view = activity.getLayoutInflater().inflate(layoutRes, null, false);
		if (setAsContent) activity.setContentView(view);
		return view;
	}

	public static View inflateContent(Activity activity, int layoutRes, boolean setAsContent) {
		return inflate(activity, layoutRes, setAsContent);
	}

	public static void reset() {
		mode = 0;
	}

	public static void clear() {
		reset();
	}
}
