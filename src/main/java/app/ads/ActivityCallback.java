package app.ads;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.chat.CameraPhotoHelper;
import app.torvavik.ui.OthersProfileActivity;
import app.torvavik.ui.SetHobbyActivityInstant;

/**
 * App callbacks the shrunk build merged into one class; [kind] picks what a result does for
 * [target], with [extra] as the value it was made with. Results come as onResult/onEvent (a code
 * and data) or, for a permission request, as onActivityResult.
 */
@SuppressWarnings("rawtypes")
public final class ActivityCallback implements ResultCallback, ActivityResultCallback {
	private final Object target;
	private final int kind;
	private final Object extra;

	public ActivityCallback(Object target, int kind, Object extra) {
		this.target = target;
		this.kind = kind;
		this.extra = extra;
	}

	/** The name some requests call. */
	public void onEvent(int code, Object data) {
		onResult(code, data);
	}

	@Override
	public void onResult(int code, Object data) {
		switch (kind) {
			case 3: {
				// Another user's profile arrived for the profile screen.
				OthersProfileActivity activity = (OthersProfileActivity) target;
				activity.runOnUiThread(() -> OthersProfileActivity.onProfileLoaded(activity, code, data, (String) extra));
				return;
			}
			case 4: {
				// "Report & block" on another user's profile: the reasons dialog, then the report,
				// and the profile closes.
				if (code != 0) return;
				OthersProfileActivity activity = (OthersProfileActivity) target;
				String id = ((promo.Group) extra).getUser().id;
				new app.dialog.ReportAbuseDialog(activity, id, (reported, reasons) -> {
					if (reported != 0) return;
					SessionManager.executor.execute(() -> api.ChatReportRequest.send(activity, id, (String[]) reasons));
					activity.finish();
				}).show();
				return;
			}
			case 7: {
				// The hobby list for the (possibly empty) keyword arrived.
				SetHobbyActivityInstant activity = (SetHobbyActivityInstant) target;
				activity.runOnUiThread(() -> SetHobbyActivityInstant.onHobbiesLoaded(activity, code, data, (String) extra));
				return;
			}
			default:
				throw new UnsupportedOperationException("ActivityCallback kind " + kind);
		}
	}

	/** Kind 9: the camera permission request answered. */
	@Override
	public void onActivityResult(Object result) {
		if (kind != 9) throw new UnsupportedOperationException("ActivityCallback kind " + kind);
		CameraPhotoHelper.onCameraPermission((CameraPhotoHelper) target, (AppCompatActivity) extra, (Boolean) result);
	}
}
