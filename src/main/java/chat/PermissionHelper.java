package chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.torvavik.ui.R;

/**
 * Asks for one runtime permission on behalf of an activity and tells a listener the outcome
 * (0 = granted, -1 = denied). A rationale, when the listener gives one, is shown before asking;
 * after a permanent denial the listener's settings message offers the app's settings page, and
 * the permission is checked again when the user comes back from there.
 */
public class PermissionHelper {
	/** The request code used by {@link #request(PermissionListener)}. */
	public static final int REQUEST_STORAGE = 103;
	/** Request code of the trip to the app's settings page. */
	public static final int REQUEST_SETTINGS = 1127;

	/** What the helper asks a caller: texts to show and where to send the outcome. */
	public interface PermissionListener {
		/** Shown before the system prompt when not empty. */
		default String getRationale() {
			String text = getTitle();
			return TextUtils.isEmpty(text) ? getExplanation() : text;
		}

		/** Shown with a link to the settings page after a permanent denial, when not empty. */
		default String getSettingsMessage() {
			String text = getMessage();
			return TextUtils.isEmpty(text) ? getSecondaryMessage() : text;
		}

		/** 0 when granted, -1 otherwise. */
		default void onPermissionResult(int resultCode) {
			onAction(resultCode);
			onResult(resultCode);
		}

		// The same three answers under the names some listeners give them.
		default String getTitle() { return null; }
		default String getExplanation() { return null; }
		default String getMessage() { return null; }
		default String getSecondaryMessage() { return null; }
		default void onAction(int resultCode) { }
		default void onResult(int resultCode) { }
	}

	private final Activity activity;
	private String permission;
	private int requestCode;
	private PermissionListener listener;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	/** Asks for storage read access under {@link #REQUEST_STORAGE}. */
	public void request(PermissionListener listener) {
		requestPermission("android.permission.READ_EXTERNAL_STORAGE", REQUEST_STORAGE, listener);
	}

	public void requestPermission(String permission, int requestCode, PermissionListener listener) {
		this.permission = permission;
		this.requestCode = requestCode;
		this.listener = listener;
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			deliver(PackageManager.PERMISSION_GRANTED);
			return;
		}
		String rationale = listener.getRationale();
		if (!TextUtils.isEmpty(rationale) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
					.setPositiveButton(R.string.ok, (d, w) -> ask())
					.setNegativeButton(R.string.cancel, (d, w) -> deliver(PackageManager.PERMISSION_DENIED))
					.show();
			return;
		}
		ask();
	}

	private void ask() {
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
	}

	private void deliver(int result) {
		PermissionListener l = listener;
		listener = null;
		if (l != null) l.onPermissionResult(result);
	}

	/** Takes the outcome of a request this helper made; false when the code is not its own. */
	public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (listener == null || requestCode != this.requestCode) return false;
		boolean granted = grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (granted) {
			deliver(PackageManager.PERMISSION_GRANTED);
			return true;
		}
		String settings = listener.getSettingsMessage();
		if (!TextUtils.isEmpty(settings) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			// Denied for good: the user can still grant it on the settings page.
			new AlertDialog.Builder(activity).setMessage(settings).setCancelable(false)
					.setPositiveButton(R.string.ok, (d, w) -> {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivityForResult(intent, REQUEST_SETTINGS);
					})
					.setNegativeButton(R.string.cancel, (d, w) -> deliver(PackageManager.PERMISSION_DENIED))
					.show();
			return true;
		}
		deliver(PackageManager.PERMISSION_DENIED);
		return true;
	}

	public boolean handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		return handlePermissionResult(requestCode, permissions, grantResults);
	}

	public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
		return handlePermissionResult(requestCode, permissions, grantResults);
	}

	/** Back from the settings page: the permission is checked again. */
	public boolean handleActivityResult(int requestCode) {
		if (requestCode != REQUEST_SETTINGS || listener == null) return false;
		deliver(ContextCompat.checkSelfPermission(activity, permission));
		return true;
	}
}
