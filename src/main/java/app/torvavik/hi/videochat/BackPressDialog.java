package app.torvavik.hi.videochat;

import android.app.Dialog;
import android.content.Context;

/** A dialog over the call that the back key shows and hides. */
abstract class BackPressDialog extends Dialog {
    BackPressDialog(Context context) {
        super(context);
    }

    void toggle() {
        if (isShowing()) dismiss();
        else show();
    }
}
