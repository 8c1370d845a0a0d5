/*
 * Holds a listener object that other code reads directly, as loadWords does. onResult casts it to
 * a GifEncoderDialog and posts an AnimListResultTask to that dialog's activity UI thread.
 */
package app.listeners2;

import androidx.fragment.app.FragmentActivity;

import app.ads.ResultCallback;
import com.velbetro.sayhi.viewhelper.AnimListActivity;

public final class AnimListCallback implements ResultCallback {

	public final Object listener;

	public AnimListCallback(Object obj) {
		this.listener = obj;
	}

	@Override
	public void onResult(int code, Object obj) {
		AnimListActivity.GifEncoderDialog dialog = (AnimListActivity.GifEncoderDialog) this.listener;
		FragmentActivity activity = dialog.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new AnimListResultTask(dialog, code, activity));
		}
	}
}
