package match;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.ads.ChatStore;
import app.ads.ResultCallback;

/**
 * Server answer to one unlink sent from MatchFragment2's dialog: on success the contact's rows
 * and messages are removed, then the answer is handed to the dialog on the handler's thread.
 */
final class UnlinkResultCallback implements ResultCallback {

    private final MatchFragment2.UnlinkDialogFragment owner;
    private final FragmentActivity activity;
    private final String hino;
    private final Handler handler;

    UnlinkResultCallback(MatchFragment2.UnlinkDialogFragment owner, FragmentActivity activity, String hino, Handler handler) {
        this.owner = owner;
        this.activity = activity;
        this.hino = hino;
        this.handler = handler;
    }

    @Override
    public void onResult(final int resultCode, Object result) {
        if (resultCode == 0) {
            ChatStore.deleteItemsByHino(activity.getContentResolver(), hino);
            ChatStore.deleteMessages(activity, hino);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                MatchFragment2.UnlinkDialogFragment.onUnlinkResult(owner, resultCode, hino);
            }
        });
    }
}
