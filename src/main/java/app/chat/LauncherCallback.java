package app.chat;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

/**
 * Results of activity-result launchers: kind 1, the picture picked from the gallery goes to the
 * photo callback; kind 3, the notification permission answer, which needs nothing more (the
 * dialog that asked has already closed).
 */
@SuppressWarnings("rawtypes")
public final class LauncherCallback implements ActivityResultCallback {
	private final Object target;
	private final int kind;

	public LauncherCallback(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onActivityResult(Object result) {
		switch (kind) {
			case 1:
				// Nothing picked gives null.
				if (result != null) ((CameraPhotoHelper.PhotoCallback) target).onPhotoPicked((Uri) result);
				return;
			case 3:
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
