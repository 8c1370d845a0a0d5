package actions;

import android.view.View;

import match.MatchFragment;

/**
 * Click listener whose kind selects the action on its target.
 * Kind 15: the confirm button of MatchFragment.UnmatchDialog.
 */
public final class ViewClickListener implements View.OnClickListener {

    private final Object target;
    private final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 15:
                MatchFragment.UnmatchDialog.confirmUnmatch((MatchFragment.UnmatchDialog) target);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
