/*
 * Runs off the UI thread. It writes the photo as a full-quality JPEG into the external cache,
 * frees both bitmaps, uploads the file with a verification request and deletes it. The request's
 * result code picks the outcome, and each outcome is reported by posting a DispatchTask with a
 * message string to the UI thread. Code 0 means the avatar is verified, 296 or 297 means it stays
 * pending, and any other code or any exception shows an invalid-photo error.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.torvavik.ui.R;

import java.io.File;
import java.io.FileOutputStream;

import app.ads.DispatchTask;
import app.ads.ChatPrefs;
import app.ads.ChatStore;

import api.SimpleRequest;

import app.net.request.VerifyPhotoRequest;

final class PhotoVerifyUploadTask implements Runnable {
    final VerificationPhotoActivityNew activity;
    final Bitmap photo;
    /**
     * This bitmap is never uploaded, only recycled once the JPEG has been written.
     */
    final Bitmap scaledPhoto;
    /**
     * Used only to reach the "rxs" shared preferences.
     */
    final VerificationPhotoActivityNew activityRef;

    PhotoVerifyUploadTask(VerificationPhotoActivityNew activity, Bitmap copy, Bitmap sourceCopy, VerificationPhotoActivityNew activityRef) {
        this.activity = activity;
        this.photo = copy;
        this.scaledPhoto = sourceCopy;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        final Bitmap photo = this.photo;
        final VerificationPhotoActivityNew activity = this.activity;
        try {
            // The file name is fixed, so each run overwrites the file left by the previous one.
            final File file = new File(activity.getExternalCacheDir(), "verify1");
            final FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // This task owns both bitmaps, and neither is used after compression, so both are
            // freed here.
            photo.recycle();
            scaledPhoto.recycle();
            final SimpleRequest req = new VerifyPhotoRequest(file);
            final int res = req.execute();
            // The file is removed once the request returns, whatever the result code.
            file.delete();

            if (res != 0) {
                if (res != 296 && res != 297) {
                    activity.runOnUiThread(new DispatchTask(activity, R.string.error_invalid, 0));
                } else {
                    // 296 and 297: remember the upload time and mark the avatar as being verified
                    final SharedPreferences settings = activityRef.getSharedPreferences("rxs", Context.MODE_PRIVATE);
                    // The upload time is stored in milliseconds under "UvTs".
                    settings.edit().putLong("UvTs", System.currentTimeMillis()).apply();
                    ChatPrefs.setAvatarVerifying(activity, true);
                    activity.runOnUiThread(new DispatchTask(activity, R.string.take_photo_finish, 0));
                }
            } else {
                // If the response lacks "ut" or reading it throws, lastUpdate is set to 0.
                long ut = 0L;
                try {
                    ut = req.response.optLong("ut", 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChatStore.lastUpdate = ut;
                ChatPrefs.setAvatarVerifying(activity, false);
                activity.runOnUiThread(
                        new DispatchTask(activity, R.string.avatar_verified, 0));
            }
        } catch (Exception e) {
            // Any failure while writing, uploading or reading the response ends in the
            // invalid-photo message, and the other outcomes are skipped.
            e.printStackTrace();
            activity.runOnUiThread(new DispatchTask(activity, R.string.error_invalid, 0));
        }
    }
}
