/*
 * Passes a save result back to EditActivity. Response 0 posts onSaveResult with the result and the
 * construction-time flag. Any other code, unless the activity is finishing or destroyed, posts
 * PositionScrollTask with -1 and LogoutRunnable mode 1 to the UI thread.
 */
package app.callbacks;

import app.torvavik.ui.EditActivity;
import app.ads.ResultCallback;

import com.velbetro.sayhi.crop.PositionScrollTask;

public final class EditCallbackWithFlag implements ResultCallback {

    public final EditActivity activity;
    public final boolean flag;

    public EditCallbackWithFlag(final EditActivity activity, final boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onResult(int responseCode, Object obj) {
        final EditActivity a = activity;
        if (responseCode == 0) {
            final boolean savedFlag = flag;
            a.runOnUiThread(() -> EditActivity.onSaveResult(a, obj, savedFlag));
        } else if (!a.isDestroyed() && !a.isFinishing()) {
            a.runOnUiThread(new PositionScrollTask(a, -1, 2));
            a.runOnUiThread(new LogoutRunnable(a, 1));
        }
    }
}
