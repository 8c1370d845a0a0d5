/*
 * Clears the UnmatchDialog holder's callback each time its dialog is dismissed, so the holder
 * stops keeping a callback once the dialog is gone.
 */
package match;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener
{
    public final MatchFragment.UnmatchDialog holder;
    
    public DismissListener(final MatchFragment.UnmatchDialog holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        MatchFragment.UnmatchDialog.clearCallback(this.holder);
    }
}
