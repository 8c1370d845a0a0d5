package app.torvavik.ui;

import java.io.File;

import app.ads.ResultCallback;

final class FileLoadCallback implements f4.g_2<File> {
    final ResultCallback callback;

    FileLoadCallback(ResultCallback c) {
        this.callback = c;
    }

    /**
     * Success reports code 0 with null data. The loaded file is not passed on.
     */
    @Override
    public final boolean e(Object resource) {
        File f = (File) resource;
        this.callback.onResult(0, null);
        return false;
    }

    @Override
    public final void h(p3.r_2 ex) {
        this.callback.onResult(159, ex);
        ex.printStackTrace();
    }
}
