package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.view.View;

import app.torvavik.ui.R;

import app.chat.AppUtils;
import chat.PermissionHelper;

import java.io.File;

import app.ads.ResultCallback;

/**
 * Click listener that saves the viewed image to the device gallery.
 *
 * <p>Retrieves the image URI from the activity intent and delegates
 * the save operation to the app utility with a toast confirmation
 * callback.</p>
 */
final class SaveImageClickListener implements View.OnClickListener {
    private final ImageViewActivity2 activity;
    private final PermissionHelper item;

    SaveImageClickListener(ImageViewActivity2 activity, PermissionHelper item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        final Activity activity = this.activity;
        // The intent's data URI string is used directly as a file path. This throws if the intent
        // carries no data.
        final String filepath = activity.getIntent().getData().toString();
        File file = new File(filepath);
        // The toast is shown on completion without checking the token or the value.
        AppUtils.saveFileToGallery(activity, item, file, new ResultCallback() {
            @Override
            public final void onResult(int token, Object value) {
                AppUtils.showLongToastRes(SaveImageClickListener.this.activity, R.string.pic_saved);
            }
        });
    }
}
