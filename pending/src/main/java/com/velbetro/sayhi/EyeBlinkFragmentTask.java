package com.velbetro.sayhi;

import androidx.fragment.app.e0_2;

import app.torvavik.ui.R;

import app.chat.AppUtils;

final class EyeBlinkFragmentTask implements Runnable {
    final VerificationPhotoActivityNew.ActivityRef holder;


    EyeBlinkFragmentTask(VerificationPhotoActivityNew.ActivityRef holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        final VerificationPhotoActivityNew.ActivityRef holder = this.holder;
        // Any failure while adding the detector fragment shows an error toast and closes the
        // activity.
        try {
            final e0_2 ft = holder.activity.getSupportFragmentManager().k();
            ft.o(android.R.id.content,
                    new VerificationPhotoActivityNew.EyeBlinkDetectorFragment(),
                    "EyeBlinkDetector");
            ft.g();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showShortToastRes(holder.activity, R.string.error_invalid);
            holder.activity.finish();
        }
    }
}
