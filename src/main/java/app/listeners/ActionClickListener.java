package app.listeners;

import android.content.DialogInterface;

import match.MatchFragment;

/**
 * host must be an UnmatchDialogFragment (the photo editor's kind 0 is not part of this build).
 * A mismatch throws ClassCastException on click.
 */
final public class ActionClickListener implements DialogInterface.OnClickListener {
    public final int dispatchKind;
    public final Object host;

    public ActionClickListener(Object host, int dispatchKind) {
        this.dispatchKind = dispatchKind;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.dispatchKind) {
            default:
                MatchFragment.UnmatchDialogFragment unmatchDialogFragment = (MatchFragment.UnmatchDialogFragment) this.host;
                if (unmatchDialogFragment.getTargetFragment() != null) {
                    // Sends result code 0 with no data. Nothing is sent when no target fragment is
                    // set.
                    unmatchDialogFragment.getTargetFragment().onActivityResult(unmatchDialogFragment.getTargetRequestCode(), 0, null);
                }
        }
    }
}
