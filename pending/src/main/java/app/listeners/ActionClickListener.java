package app.listeners;

import android.content.DialogInterface;

import com.lib.photoeditor.EditImageActivity;

import match.MatchFragment;

/**
 * host must match dispatchKind: 0 needs an EditImageActivity, and any other value needs an
 * UnmatchDialogFragment. A mismatch throws ClassCastException on click.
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
            case 0:
                EditImageActivity.onDialogClick((EditImageActivity) this.host);
                return;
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
