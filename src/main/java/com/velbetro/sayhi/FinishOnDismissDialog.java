/*
 * Its cancel and dismiss both finish the verification info activity, so either way of closing ends
 * that screen.
 */
package com.velbetro.sayhi;

import android.content.DialogInterface;

final class FinishOnDismissDialog implements DialogInterface {
    final VerificationPhotoInfoActivity holder;

    FinishOnDismissDialog(VerificationPhotoInfoActivity holder) {
        this.holder = holder;
    }

    @Override
    public void cancel() {
        holder.finish();
    }

    @Override
    public void dismiss() {
        holder.finish();
    }
}
