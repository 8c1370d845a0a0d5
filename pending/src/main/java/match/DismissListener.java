package match;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener
{
    public final MatchListFragment.UnmatchDialog holder;
    
    public DismissListener(final MatchListFragment.UnmatchDialog holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        MatchListFragment.UnmatchDialog.clearCallback(this.holder);
    }
}
