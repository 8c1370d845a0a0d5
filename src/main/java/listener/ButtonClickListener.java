package listener;

import android.view.View;

import app.torvavik.hi.FirstTimeNewUsrActivityInstant;

/** The gender hint's confirm button. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final FirstTimeNewUsrActivityInstant.GenderHintDialog dialog;

    public ButtonClickListener(int kind, FirstTimeNewUsrActivityInstant.GenderHintDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FirstTimeNewUsrActivityInstant.GenderHintDialog.confirm(dialog);
    }
}
