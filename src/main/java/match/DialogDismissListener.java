/*
 * Clears the owning unmatch dialog's callback whenever the dialog is dismissed, through a static
 * helper on the dialog class.
 */
package match;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MatchFragment2.UnmatchDialog owner;

    public DialogDismissListener(MatchFragment2.UnmatchDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MatchFragment2.UnmatchDialog.clearCallback(owner);
    }
}
