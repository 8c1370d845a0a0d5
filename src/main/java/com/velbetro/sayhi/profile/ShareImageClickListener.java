/*
 * Shares the image whose file path comes from the launching intent's data. The file is first
 * handed to the gallery-save helper, and the Uri that helper reports through its callback becomes
 * the attachment of an ACTION_SEND chooser. The chooser is started on the UI thread inside that
 * callback, so sharing only happens after the save reports back.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import app.chat.AppUtils;
import chat.PermissionHelper;

import app.ads.ResultCallback;

/**
 * Click listener that shares the viewed image via an external app.
 *
 * <p>Saves the image to the gallery to obtain a shareable URI, then
 * launches a chooser intent with the image URI as an attachment.</p>
 */
final class ShareImageClickListener implements View.OnClickListener {
    private final ImageViewActivity2 activity;
    private final PermissionHelper item;

    ShareImageClickListener(ImageViewActivity2 activity, PermissionHelper item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        final Activity activity = this.activity;
        try {
            // The intent data's string form is treated as a plain file path; if the data Uri is
            // missing, this line throws and the outer catch swallows it, so nothing is saved or
            // shared.
            final String filepath = activity.getIntent().getData().toString();
            File file = new File(filepath);
            AppUtils.saveFileToGallery(activity, item, file, new ResultCallback() {
                @Override
                public final void onResult(int token, final Object result) {
                    ShareImageClickListener.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // The callback's result is cast to Uri and used both as the typed
                                // data and as EXTRA_STREAM; a result of any other type throws here
                                // and is caught below.
                                shareIntent.setDataAndType((Uri) result, "image/jpeg");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out SayHi!");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Taken with SayHi! for Android");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) result);
                                ShareImageClickListener.this.activity.startActivity(
                                    Intent.createChooser(
                                        shareIntent,
                                        "Share Image"
                                    )
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
