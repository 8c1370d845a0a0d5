/*
 * Glide listener for a file load that reports the outcome to a ResultCallback: code 0 with no data
 * when the file is ready, code 159 with the exception when loading fails.
 */
package app.torvavik.ui;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.ads.ResultCallback;

final class FileResultCallback implements RequestListener<File> {

    final ResultCallback callback;

    FileResultCallback(ResultCallback v){
        callback=v;
    }

    @Override
    public final boolean onResourceReady(File obj, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        callback.onResult(0, null);
        // Returning false lets Glide go on with its normal handling of the target in both cases.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
        callback.onResult(159, exception);
        if (exception != null) exception.printStackTrace();
        return false;
    }
}
