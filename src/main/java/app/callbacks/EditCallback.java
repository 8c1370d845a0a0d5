/*
 * Routes EditActivity results by kind. Kind 0 handles a profile save result. Kind 1 sends a
 * changed "ii" value as a profile update. Any other kind starts a verification photo with the
 * code. UI work is posted through runOnUiThread.
 */
package app.callbacks;

import java.util.HashMap;

import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.R;
import app.ads.ResultCallback;
import app.net.request.ProfileUpdateRequest;

import com.velbetro.sayhi.crop.PositionScrollTask;

public final class EditCallback implements ResultCallback {

    public final int kind;
    public final EditActivity activity;

    public EditCallback(final EditActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int responseCode, Object result) {
        final EditActivity a = activity;
        switch (this.kind) {
            case 0: {
                // A true result reads the avatar_verifying flag and then clears it. The profile
                // dialog then gets the value read before clearing. If the activity is already
                // finishing or destroyed, it returns before the status handling below.
                if (result instanceof Boolean && (Boolean) result) {
                    final boolean verifying = a.getSharedPreferences("rxs", 0).getBoolean("avatar_verifying", false);
                    if (verifying) {
                        ChatPrefs.setAvatarVerifying(a, false);
                    }
                    if (a.isDestroyed() || a.isFinishing()) {
                        return;
                    }
                    a.runOnUiThread(() -> EditActivity.showProfileDialog(a, verifying));
                }
                if (!a.isDestroyed() && !a.isFinishing()) {
                    // Code 0 posts PositionScrollTask with 0 and clears the dirty flag through
                    // ActivityTaskRunnable mode 1. Any other code posts PositionScrollTask with -1
                    // and g_2 with 8.
                    if (responseCode == 0) {
                        a.runOnUiThread(new PositionScrollTask(a, 0, 2));
                        a.runOnUiThread(new ActivityTaskRunnable(a, 1));
                    } else {
                        a.runOnUiThread(new PositionScrollTask(a, -1, 2));
                        a.runOnUiThread(new androidx.profileinstaller.g_2(a, 8));
                    }
                }
                return;
            }
            case 1: {
                // Only a value differing from SessionManager.iiLevel is sent. With iiLevel 2,
                // response 2 does nothing. Response 3 sends {"ii": "3"}, using
                // MainActivityListener kind 4 as the callback.
                if (SessionManager.iiLevel != responseCode) {
                    final HashMap map = new HashMap(2);
                    map.put("ii", String.valueOf(responseCode));
                    ChatStore.showWaitDialog(a, R.string.please_wait);
                    ProfileUpdateRequest.sendProfileUpdate(a, map, new MainActivityListener(a, 4));
                }
                return;
            }
            default: {
                EditActivity.startVerificationPhoto(a, responseCode);
                return;
            }
        }
    }
}
