package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;

import app.ads.ChatMessageUtils;

/**
 * Click listener that deletes the viewed image and its thumbnail.
 *
 * <p>Removes the full-size image and its generated thumbnail from
 * storage, then returns to the caller with result data indicating
 * that the content was deleted.</p>
 */
final class DeleteImageClickListener implements View.OnClickListener {
    private final ImageViewActivity2 activity;

    DeleteImageClickListener(ImageViewActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Activity activity = this.activity;
        final String filepath = activity.getIntent().getData().toString();
        // Both delete results are ignored, so the result is returned even if a file was already
        // missing.
        new File(filepath).delete();
        final String thumbPath = ChatMessageUtils.toThumbnailName(filepath);
        new File(thumbPath).delete();
        Intent data = new Intent();
        // The caller's extras are echoed back unchanged; "app.torvavik.dt" becomes -1 when it is
        // absent.
        data.putExtra("app.torvavik.dt", activity.getIntent().getLongExtra("app.torvavik.dt", -1));
        data.putExtra("app.torvavik.dt2", activity.getIntent().getStringExtra("app.torvavik.dt2"));
        // RESULT_OK is the signal that the image was deleted.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
