package core;

import app.ads.ResultCallback;
import app.ads.ServerUrls;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a chat photo (kind 4) from url into ServerUrls.imageDir under fileName, through a
 * temp file renamed when complete. The callback gets 0 and the local path on success, or the
 * HTTP status (or -1) and null on failure.
 */
public final class DownloadTask implements Runnable {
    private final String fileName;
    private final String url;
    private final ResultCallback callback;
    private final int kind;

    public DownloadTask(String fileName, String url, ResultCallback callback, int kind) {
        this.fileName = fileName;
        this.url = url;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        final File target = new File(ServerUrls.imageDir + fileName);
        final File tmp = new File(ServerUrls.imageDir + fileName + ".tmp");
        HttpURLConnection conn = null;
        int code = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = new BufferedInputStream(conn.getInputStream(), 8192);
                     OutputStream out = new FileOutputStream(tmp)) {
                    final byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                if (tmp.renameTo(target)) {
                    if (callback != null) callback.onResult(0, target.getAbsolutePath());
                    return;
                }
                code = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
            tmp.delete();
        }
        if (callback != null) callback.onResult(code, null);
    }
}
