package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import app.ads.ResultCallback;

/**
 * Offers a rewarded ad with the given message. OK reports 0 to the callback; cancel only closes
 * the dialog.
 */
public final class RewardAdDialog {

    private RewardAdDialog() {
    }

    public static void show(Activity activity, String message, final ResultCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(0, null))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
