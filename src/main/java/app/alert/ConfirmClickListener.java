package app.alert;

import android.app.Dialog;
import android.view.View;

import app.ads.ResultCallback;

/**
 * OK button of a message dialog. Kind 1: tells the callback the message was confirmed (result 0)
 * and closes the dialog.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    private final Object host;
    private final int kind;
    private final Object target;

    public ConfirmClickListener(Object host, int kind, Object target) {
        this.host = host;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            if (host != null) {
                ((ResultCallback) host).onResult(0, null);
            }
            ((Dialog) target).dismiss();
        }
    }
}
