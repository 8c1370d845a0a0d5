package common.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.torvavik.ui.GlobalDialogActivity;

/**
 * Listens on the error channel "app.torvavik.emsg" of the deck screen. The codes that report a
 * deleted account (122 from login, 407 after a deletion) open GlobalDialogActivity, which wipes
 * the local state and restarts the app.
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
        if (code == 122 || code == 407) {
            activity.startActivity(new Intent(activity, GlobalDialogActivity.class));
        }
    }
}
