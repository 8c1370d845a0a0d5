package network;

import android.content.Context;
import android.os.Build;

/**
 * Whether the app runs as an instant app. An instant app talks HTTPS only, keeps its files in
 * internal storage, cannot open its settings page, create shortcuts or reply from a
 * notification, and asks for a login instead of leaving.
 */
public final class NetworkCheck {
	private NetworkCheck() {
	}

	public static boolean isInstantApp(Context context) {
		return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
	}

	public static boolean useHttps(Context context) { return isInstantApp(context); }
	public static boolean isHttpsOnly(Context context) { return isInstantApp(context); }
	public static boolean shouldFinish(Context context) { return isInstantApp(context); }
	public static boolean needsLogin(Context context) { return isInstantApp(context); }
	public static boolean isRestricted(Context context) { return isInstantApp(context); }
	public static boolean shouldHideShortcut(Context context) { return isInstantApp(context); }
}
