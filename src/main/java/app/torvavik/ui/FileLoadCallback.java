/*
 * Reports a Glide file load to a ResultCallback: code 0 with no payload on success, and 159 with
 * the GlideException on failure.
 */
package app.torvavik.ui;

import java.io.File;

import app.ads.ResultCallback;

final class FileLoadCallback implements com.bumptech.glide.request.RequestListener<File> {
    final ResultCallback callback;

    FileLoadCallback(ResultCallback c) {
        this.callback = c;
    }

    @Override
    public final boolean onResourceReady(File resource, Object model,
            com.bumptech.glide.request.target.Target<File> target, com.bumptech.glide.load.DataSource dataSource,
            boolean isFirstResource) {
        this.callback.onResult(0, null);
        // Returning false leaves the target to Glide's own handling, in both methods.
        return false;
    }

    @Override
    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException ex, Object model,
            com.bumptech.glide.request.target.Target<File> target, boolean isFirstResource) {
        this.callback.onResult(159, ex);
        ex.printStackTrace();
        return false;
    }
}
