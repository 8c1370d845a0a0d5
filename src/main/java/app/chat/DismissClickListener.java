/*
 * Click handler that only dismisses its AlertDialog; the camera settings notice uses it for
 * Cancel.
 */
package app.chat;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
