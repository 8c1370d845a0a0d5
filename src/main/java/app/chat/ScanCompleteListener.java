/*
 * Forwards a finished media scan to the callback as onResult(0, uri), but only when both the
 * callback and the uri are non-null; otherwise nothing is reported.
 */
package app.chat;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.ads.ResultCallback;

final class ScanCompleteListener implements MediaScannerConnection.OnScanCompletedListener {
    final ResultCallback callback;
    ScanCompleteListener(ResultCallback callback_) {
        callback = callback_;
    }
	@Override
	public void onScanCompleted(String path, Uri uri) {
        if (callback != null && uri != null){
            uri.toString();
            callback.onResult(0, uri);
        }
	}

}
