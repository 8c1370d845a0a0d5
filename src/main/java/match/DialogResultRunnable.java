package match;

import androidx.fragment.app.FragmentActivity;

/**
 * Hands one unlink answer of the unmatch dialog back on the UI thread.
 */
final class DialogResultRunnable implements Runnable {

    private final MatchFragment.UnmatchDialogFragment owner;
    private final FragmentActivity activity;
    private final int code;
    private final String key;

    DialogResultRunnable(MatchFragment.UnmatchDialogFragment owner, FragmentActivity activity, int code, String key) {
        this.owner = owner;
        this.activity = activity;
        this.code = code;
        this.key = key;
    }

    @Override
    public void run() {
        MatchFragment.UnmatchDialogFragment.onUnlinkResult(owner, code, key);
    }
}
