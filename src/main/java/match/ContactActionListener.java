/*
 * Reacts to the result code of an unlink request. When the code is 0, it first deletes the user's
 * stored chat items and messages. For any code, it then posts a DeferredActionRunnable to the
 * handler, carrying the dialog, activity, code and user id.
 */
package match;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.ads.ResultCallback;

import app.ads.ChatStore;

import app.callbacks.DeferredActionRunnable;

public final class ContactActionListener implements ResultCallback {
    public final MatchFragment2.UnlinkDialogFragment callbacks;
    public final FragmentActivity activity;
    public final String userId;
    public final Handler handler;

    public ContactActionListener(MatchFragment2.UnlinkDialogFragment callbacks, FragmentActivity activity, String userId, Handler handler) {
        this.callbacks = callbacks;
        this.activity = activity;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public final void onResult(int code, Object data) {
        MatchFragment2.UnlinkDialogFragment dialog = this.callbacks;
        FragmentActivity act = this.activity;
        String uid = this.userId;
        // Deletion happens only for code 0. Other codes skip it but still post the follow-up
        // action.
        if (code == 0) {
            ChatStore.deleteItemsByHino(act.getContentResolver(), uid);
            ChatStore.deleteMessages(act, uid);
        }

        // The deletes above run synchronously on the calling thread, so they finish before the
        // follow-up is queued.
        DeferredActionRunnable action = new DeferredActionRunnable(dialog, act, code, uid);
        handler.post(action);
    }
}
