/*
 * Makes mutable RGB_565 copies of two bitmaps, the detector fragment's last frame and the
 * passed-in photo, and frees each original. Then, on the UI thread, it shows a progress dialog and
 * hands both copies to PhotoVerifyUploadTask on the shared executor, which recycles them when
 * done. If the fragment is no longer attached to an activity, nothing is shown or uploaded.
 */
package com.velbetro.sayhi;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import app.ads.SessionManager;

final class PhotoCopyTask implements Runnable {
    final VerificationPhotoActivityNew.EyeBlinkDetectorFragment fragment;
    final Bitmap photo;

    PhotoCopyTask(VerificationPhotoActivityNew.EyeBlinkDetectorFragment fragment, Bitmap photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void run() {
        final VerificationPhotoActivityNew.EyeBlinkDetectorFragment fragment = this.fragment;
        // The copy is taken before the source is recycled. The source is recycled only when copy
        // returned a different object, so the bitmap passed on is never one that has been freed.
        final Bitmap copy = VerificationPhotoActivityNew.EyeBlinkDetectorFragment.getLastBitmap(fragment).
                copy(Bitmap.Config.RGB_565, true);
        if (copy != VerificationPhotoActivityNew.EyeBlinkDetectorFragment.getLastBitmap(fragment)) {
            VerificationPhotoActivityNew.EyeBlinkDetectorFragment.getLastBitmap(fragment).recycle();
        }
        final Bitmap sourceBitmap = this.photo;
        final Bitmap sourceCopy = sourceBitmap.copy(Bitmap.Config.RGB_565,
                true);
        // The same rule applies to the photo, so only the RGB_565 copy stays alive.
        if (sourceCopy != sourceBitmap) {
            sourceBitmap.recycle();
        }
        // getActivity returns null once the fragment is detached, and in that case the upload step
        // is skipped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getActivity is read again inside the UI runnable, and the cast expects the
                    // host to be VerificationPhotoActivityNew.
                    final VerificationPhotoActivityNew activity =
                            (VerificationPhotoActivityNew) fragment.getActivity();
                    final FragmentManager fm = activity.getSupportFragmentManager();
                    // The progress dialog is shown before the upload is queued, so it is already
                    // visible when the background work starts.
                    new VerificationPhotoActivityNew.WaitDialogFragment().show(fm, "progress");

                    // The same activity is passed both as the working context and as the reference
                    // used for preferences.
                    SessionManager.executor.execute(new PhotoVerifyUploadTask(
                            activity,
                            copy, sourceCopy,
                            activity));
                }
            });
        }
    }

}
