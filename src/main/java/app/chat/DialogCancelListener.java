/*
 * Treats cancelling the dialog it is attached to as declining the rating, through
 * RatePrompt.onRateDeclined.
 */
package app.chat;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RatePrompt owner;

    DialogCancelListener(RatePrompt owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        RatePrompt.onRateDeclined(this.owner);
    }
}
