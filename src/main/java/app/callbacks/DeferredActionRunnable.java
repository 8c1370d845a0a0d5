/*
 * Runnable that delivers a result code and an extra value to one of three screens, chosen by kind.
 * Kind 0 passes both to MainActivityInstant's location handler. Kind 1 follows an abuse report,
 * which on success also unmatches the reported user. Kind 2, set only by the second constructor,
 * forwards the code and text to the unlink dialog.
 */
package app.callbacks;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import api.UnlinkRequest;
import app.ads.ActivityCallback;
import app.ads.ChatStore;
import app.chat.AppUtils;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.R;
import match.MatchFragment2;
import promo.Group;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Object extra;

    public DeferredActionRunnable(AppCompatActivity activity, int code, Object extra, int kind) {
        this.kind = kind;
        this.target = activity;
        this.code = code;
        this.extra = extra;
    }

    /**
     * Fixes kind to 2, so run() handles this instance in its default branch.
     */
    public DeferredActionRunnable(MatchFragment2.UnlinkDialogFragment target, FragmentActivity activity, int code, String extra) {
        this.kind = 2;
        this.target = target;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int code = this.code;
        Object target = this.target;
        Object extra = this.extra;
        switch (this.kind) {
            case 0: {
                MainActivityInstant.onLocationResult((MainActivityInstant) target, code, extra);
                break;
            }
            case 1: {
                OthersProfileActivityInstant profileActivity = (OthersProfileActivityInstant) target;
                // Code 0 is the only success path. Any other code shows the send-failed toast and
                // starts no unmatch.
                if (code == 0) {
                    AppUtils.showShortToastRes(profileActivity, R.string.abuse_submitted);

                    // the report went through, so unmatch the reported user as well
                    String uid = ((Group) extra).getProfile().uid;
                    // The wait dialog is shown before the unlink request starts. ActivityCallback,
                    // built with kind 5 and the same uid, receives the unlink outcome.
                    ChatStore.showWaitDialog(profileActivity, R.string.unmatch);
                    UnlinkRequest.startUnlink(profileActivity, uid, new ActivityCallback(profileActivity, 5, uid));
                } else {
                    AppUtils.showShortToastRes(profileActivity, R.string.send_failed);
                }
                break;
            }
            default: {
                // The cast fails with ClassCastException if a kind-0 or kind-1 instance carries a
                // non-String extra and reaches this branch through an unexpected kind.
                String text = (String) extra;
                MatchFragment2.UnlinkDialogFragment.onUnlinkResult((MatchFragment2.UnlinkDialogFragment) target, code, text);
                break;
            }
        }

    }

}
