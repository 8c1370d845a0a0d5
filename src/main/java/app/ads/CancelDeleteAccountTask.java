/*
 * Runnable that sends a request built from the session token and 0, picks a localized message from
 * the returned code, and hands both to the callback.
 */
package app.ads;

import app.torvavik.ui.R;
import api.TypedRequest;

import com.velbetro.sayhi.profile.AccountActivity;

final class CancelDeleteAccountTask implements Runnable {
    final AccountActivity activity;
    final ResultCallback callback;

    CancelDeleteAccountTask(AccountActivity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        int code = new TypedRequest(SessionManager.token, 0).execute();
        String message;
        // Only 0 counts as success; any other code, negative ones included, selects the generic
        // send-failure text, while the callback still gets the raw code.
        if (code == 0) {
            message = activity.getString(R.string.delete_account_cancel);
        } else {
            message = activity.getString(R.string.msg_status_send_failed);
        }
        // Callback exceptions are swallowed so they never escape run.
        try {
            callback.onResult(code, message);
        } catch (Exception ignored) {
        }
    }
}
