/*
 * Handles a result for an UnmatchDialogFragment. On code 0 it first deletes the stored items and
 * messages for the key. Then, for every code, it posts a DialogResultRunnable to the handler
 * carrying the owner, activity, code and key.
 */
package match;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.ads.ChatStore;

import app.ads.ResultCallback;

public final class ActionHandler implements ResultCallback
{
    public final MatchFragment.UnmatchDialogFragment owner;
    public final FragmentActivity activity;
    public final String key;
    public final Handler handler;
    
    public ActionHandler(final MatchFragment.UnmatchDialogFragment owner, final FragmentActivity activity, final String key, final Handler handler) {
        this.owner = owner;
        this.activity = activity;
        this.key = key;
        this.handler = handler;
    }
    
    @Override
    public final void onResult(final int n, final Object o) {
        final MatchFragment.UnmatchDialogFragment owner = this.owner;
        final FragmentActivity activity = this.activity;
        final String key = this.key;
        // Result 0 means the user confirmed; drop the stored data first
        if (n == 0) {
            // Both deletions are called before the post, so they are issued ahead of anything the
            // posted runnable does.
            ChatStore.deleteItemsByHino(activity.getContentResolver(), key);
            ChatStore.deleteMessages(activity, key);
        }
        final DialogResultRunnable runnable = new DialogResultRunnable(owner, activity, n, key);
        // The follow-up goes through the handler rather than running inline, so it runs on that
        // handler's thread after this method returns.
        this.handler.post(runnable);
    }
}
