package api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.ads.ResultCallback;
import app.ads.SessionManager;
import app.ads.VideoCallLauncher;
import app.chat.AppUtils;

/**
 * Pictures and GIFs that reach the chat from outside: a GIF shown in a chat bubble (sized to the
 * screen by ImageSizeListener), content a keyboard or the clipboard hands over (copied to a file the
 * app owns, off the UI thread), and GIF bytes to keep under a name. Results go to the callback as
 * 0 and the file, or 195 and null when the content cannot be read or written.
 */
public final class PhotoLoader {
    private PhotoLoader() {
    }

    public static void loadGif(Context context, String url, ImageView imageView) {
        if (context instanceof FragmentActivity) {
            Glide.with(context).asGif().load(url)
                    .listener(new ImageSizeListener((FragmentActivity) context, imageView))
                    .into(imageView);
        } else {
            Glide.with(context).asGif().load(url).into(imageView);
        }
    }

    public static void handleContentUri(Activity activity, Uri uri, ResultCallback callback) {
        loadFromUri(activity, uri, callback);
    }

    public static void loadImage(Activity activity, Uri uri, ResultCallback callback) {
        loadFromUri(activity, uri, callback);
    }

    public static void loadFromUri(Activity activity, Uri uri, ResultCallback callback) {
        final Context app = activity.getApplicationContext();
        SessionManager.executor.execute(() -> {
            File out = new File(app.getCacheDir(), "in_" + System.currentTimeMillis());
            try (InputStream in = app.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            } catch (Exception e) {
                e.printStackTrace();
                out.delete();
                callback.onResult(195, null);
                return;
            }
            callback.onResult(0, out);
        });
    }

    /** Keeps GIF bytes in the share folder under name; the launcher then goes on with that name. */
    public static void handleImageBytes(String name, VideoCallLauncher launcher, Activity activity, byte[] bytes) {
        File dir = AppUtils.getShareDir(activity);
        if (dir == null || bytes == null) {
            launcher.onResult(195, null);
            return;
        }
        File out = new File(dir, name);
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            launcher.onResult(195, null);
            return;
        }
        launcher.onResult(0, out);
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
