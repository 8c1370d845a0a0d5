/*
 * Replaces the activity's whole content area with the eye-blink detector fragment. If building or
 * committing the transaction throws, the error is logged, an invalid-error toast is shown and the
 * activity is closed, so the user is not left on a half-built screen.
 */
package com.velbetro.sayhi;

import androidx.fragment.app.FragmentTransaction;

import app.torvavik.ui.R;

import app.chat.AppUtils;

final class EyeBlinkFragmentTask implements Runnable {
    final VerificationPhotoActivityNew holder;


    EyeBlinkFragmentTask(VerificationPhotoActivityNew holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        final VerificationPhotoActivityNew holder = this.holder;
        try {
            final FragmentTransaction ft = holder.getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already shown in the content area. The tag lets the
            // detector be looked up later through the fragment manager.
            ft.replace(android.R.id.content,
                    new VerificationPhotoActivityNew.EyeBlinkDetectorFragment(),
                    "EyeBlinkDetector");
            // commit throws if the activity has already saved its state, and the catch below
            // handles that case.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showShortToastRes(holder, R.string.error_invalid);
            holder.finish();
        }
    }
}
