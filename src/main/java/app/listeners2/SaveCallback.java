/*
 * Handles the result of saving a profile in EditActivityInstant. Code 0 runs onProfileSaved on the
 * UI thread with the data and the reopen flag. Any other code posts two runnables to the UI
 * thread, but only while the activity is alive.
 */
package app.listeners2;

import androidx.profileinstaller.g_2;

import app.torvavik.ui.EditActivityInstant;

import com.velbetro.sayhi.crop.PositionScrollTask;

import app.ads.ResultCallback;

public final class SaveCallback implements ResultCallback {
	public final Object activity;
	public final boolean reopen;

	public SaveCallback(Object activity, boolean reopen) {
		this.activity = activity;
		this.reopen = reopen;
	}

	@Override
	public void onResult(int code, Object data) {
		EditActivityInstant act = (EditActivityInstant) this.activity;
		if (code == 0) {
			act.getClass();
			act.runOnUiThread(() -> EditActivityInstant.onProfileSaved(act, data, reopen));
		} else if (!act.isDestroyed() && !act.isFinishing()) {
			act.runOnUiThread(new PositionScrollTask(act, -1, 3));
			// Both runnables go through runOnUiThread in this order, so the PositionScrollTask is
			// run or posted before g_2.
			act.runOnUiThread(new g_2(act, 9));
		}
	}
}
