/*
 * One data field serves two roles: as a photo listener it opens the chosen position in
 * SelfPhotoViewActivity, and as a result callback it posts a GuideClickListener to the UI thread
 * on code 0.
 */
package app.callbacks;

import android.app.Activity;
import android.widget.TextView;

import app.torvavik.ui.SelfPhotoViewActivity;

import app.ads.ResultCallback;

import java.io.Serializable;

public final class PhotoViewCallback implements ResultCallback, SelfPhotoViewActivity.PhotoAdapter.OnPhotoSelectedListener {
	public final TextView view;
	public final Activity activity;
	// String[] of photo urls when used as photo listener, a String when used as result callback
	public final Serializable data;

	public PhotoViewCallback(Activity activity, TextView view, Serializable data) {
		this.activity = activity;
		this.view = view;
		this.data = data;
	}

	@Override
	public boolean onPhotoSelected(int position, String photoUrl) {
		// Throws ClassCastException if this instance was built with a String; photoUrl goes
		// unused, since urls and position pick the photo.
		String[] urls = (String[]) this.data;
		SelfPhotoViewActivity.showPhotoAt((SelfPhotoViewActivity) this.activity, this.view, urls, position);
		return true;
	}

	@Override
	public final void onResult(int i, Object obj) {
		// Any code other than 0 is ignored.
		if (i == 0) {
			this.activity.runOnUiThread(new GuideClickListener(this.activity, this.view, (String) this.data));
		}
	}
}
