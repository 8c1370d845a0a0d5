/*
 * Forwards the result of a media scan to a ResultCallback with code 0 and the scanned Uri.
 */
package app.listeners2;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import app.ads.ResultCallback;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public final ResultCallback callback;

	public MediaScanListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		int requestCode = TenorGifViewActivity.requestCode;
		ResultCallback cb = this.callback;
		// A null callback or a null Uri drops the result, so the callback hears nothing in that
		// case.
		if (cb != null && uri != null) {
			cb.onResult(0, uri);
		}
	}
}
