package core;

import android.content.Context;
import android.provider.Settings;

/** Whether the app runs on a Firebase Test Lab device (the system sets "firebase.test.lab"). */
public final class TestMode {
	private TestMode() {
	}

	public static boolean isEnabled(Context context) {
		try {
			return "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
		} catch (Exception e) {
			return false;
		}
	}
}
