package app.torvavik.ui;

import java.io.File;

import app.ads.ResultCallback;
import engine.LoadException;
import loader.GlideListener;

final class FileResultCallback implements GlideListener<File> {

    final ResultCallback callback;

    FileResultCallback(ResultCallback v){
        callback=v;
    }

    /**
     * Reports success as code 0 with no payload. The loaded file itself is not passed on.
     */
    @Override
    public final boolean onResourceReady(Object obj) {
        final File of = (File) obj;
        callback.onResult(0, null);
        return false;
    }

    @Override
    public final void onLoadFailed(LoadException exception) {
        // A failure is reported as code 159, with the exception as the result.
        callback.onResult(159, exception);
        exception.printStackTrace();
    }
}
