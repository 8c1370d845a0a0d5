package common.utils;

import app.torvavik.ui.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.torvavik.ui.GlobalDialogActivity;

/**
 * Listens on the error channel "app.torvavik.emsg" of the deck screen. The codes that report a
 * deleted account (122 from login, 407 after a deletion, both with the account-deleted notice)
 * open GlobalDialogActivity, which wipes the local state and restarts the app.
 */
public final class AccountDeleteReceiver extends BroadcastReceiver {

    private final Activity activity;

    public AccountDeleteReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"app.torvavik.emsg".equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra("app.torvavik.dt", -1);
        // 122 also reports an over-long message; only the account-deleted notice counts here
        boolean deleted = context.getString(R.string.account_deleted).equals(intent.getStringExtra("app.torvavik.dt2"));
        if ((code == 122 || code == 407) && deleted) {
            activity.startActivity(new Intent(activity, GlobalDialogActivity.class));
        }
    }
}
