/*
 * Supplies an empty title and the read-storage explanation string to PermissionHelper. On action
 * code 0 it calls onResult(0, null) on the callback, which must be an ExistingFileHandler or the
 * cast throws. Other codes do nothing.
 */
package app.chat;

import android.app.Activity;

import app.torvavik.ui.R;

import app.ads.ResultCallback;

final class PermissionRationale implements PermissionHelper.PermissionListener {
    final ResultCallback callback;
    final Activity activity;
    
    PermissionRationale(Activity activity_, ResultCallback callback_) {
        callback = callback_;
        activity = activity_;
    }
    
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getMessage() {
		return activity.getString(R.string.explain_permission_read_storage);
		
	}

	@Override
	public void onAction(int code) {
		if (code == 0) {
			((ExistingFileHandler) callback).onResult(0, null);
		}
	}
}
