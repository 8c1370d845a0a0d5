/*
 * Runnable that issues the account-deletion request with the session token and the supplied token,
 * maps the result code to a message and reports both through the callback.
 */
package app.ads;

import android.app.Activity;

import app.torvavik.ui.R;
import api.DeleteAccountRequest;

final class DeleteAccountTask implements Runnable {
    final Activity activity;
    final ResultCallback callback;
    final String token;

    DeleteAccountTask(Activity activity, String token, ResultCallback callback) {
        this.activity = activity;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        int code = new DeleteAccountRequest(SessionManager.token, token).execute();
        String message;
        // Codes 0 and 195 both yield the deletion-done text, but the callback receives the raw
        // code and can still tell them apart; every other code gives the send-failure text.
        if (code == 0) {
            message = activity.getString(R.string.delete_account_done);
        } else if (code == 195) {
            message = activity.getString(R.string.delete_account_done);
        } else {
            message = activity.getString(R.string.msg_status_send_failed);
        }
        // A throwing callback is ignored.
        try {
            callback.onResult(code, message);
        } catch (Exception ignored) {
        }
    }
}
