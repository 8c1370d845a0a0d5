package app.chat;

import android.app.Activity;

/** The permission helper under the name this package used: the same as {@link chat.PermissionHelper}. */
public class PermissionHelper extends chat.PermissionHelper {
	public PermissionHelper(Activity activity) {
		super(activity);
	}
}
