package tasks;

import app.ads.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file on a worker thread, through a temp file beside the target so a partial copy
 * never sits under the target's name. The callback gets 0 and the target on success, 195 and
 * null on failure.
 */
public final class CopyFileTask implements Runnable {
    private final File src;
    private final File out;
    private final ResultCallback callback;
    private final int kind;

    public CopyFileTask(File src, File out, ResultCallback callback, int kind) {
        this.src = src;
        this.out = out;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        final File tmp = new File(out.getParentFile(), "tmp" + System.currentTimeMillis() + "_" + out.getName());
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(tmp)) {
            final byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            if (callback != null) callback.onResult(195, null);
            return;
        }
        if (!tmp.renameTo(out)) {
            tmp.delete();
            if (callback != null) callback.onResult(195, null);
            return;
        }
        if (callback != null) callback.onResult(0, out);
    }
}
