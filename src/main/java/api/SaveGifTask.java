/*
 * Runnable that does one of three jobs chosen by mode, each casting the four untyped arguments to
 * its own types. Mode 0 forwards image bytes to PhotoLoader.handleImageBytes. Mode 1 hashes a
 * picked image, makes a thumbnail and uploads both, reporting the server's id. Every other mode
 * copies a GIF file into Pictures/<app name>, by direct file copy before Android 10 and through
 * MediaStore from Android 10 on. Modes 1 and the default report through an app.ads.ResultCallback,
 * with 0 for success.
 */
package api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.torvavik.ui.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SaveGifTask implements Runnable{

    /**
     * Slots mean different things per mode: mode 0 uses a string, VideoCallLauncher, Activity and
     * byte array; mode 1 uses context, content URI, local File and callback; the default mode uses
     * display name, FragmentActivity, callback and source File.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public final int mode;

    public SaveGifTask(final Object v1, final Object v2, final Object v3, final Object v4, final int mode) {
        this.mode = mode;
        this.arg1 =v1;
        this.arg2 =v2;
        this.arg3 =v3;
        this.arg4 =v4;
    }
    @Override
    public final void run() {
        switch (mode){
            case 0:
                PhotoLoader.handleImageBytes((String) arg1, (app.ads.VideoCallLauncher) arg2, (Activity) arg3, (byte[]) arg4);
                break;
            case 1:
                final Context context = (Context)arg1;
                final Uri uri = (Uri)arg2;
                final app.ads.ResultCallback callback = (app.ads.ResultCallback) arg4;
                String hash = "";
                // The hash is taken from the content URI first; if that stream cannot be opened or
                // read, the local file in arg3 is hashed instead, and the upload still goes ahead
                // with "" if both fail.
                try (final BufferedInputStream bis = new BufferedInputStream(context.getContentResolver().openInputStream(uri))) {
                    hash = app.chat.AppUtils.md5OfStream(bis);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(hash)) {
                    try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream((File) arg3))) {
                        hash = app.chat.AppUtils.md5OfStream(bis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    final File file = (File) arg3;
                    final File thumb = app.ads.ChatMessageUtils.scaleAndSaveThumb(file);
                    // A null thumbnail ends the task with code 128 before any upload is attempted;
                    // break leaves the switch and so ends run.
                    if (thumb == null) {
                        callback.onResult(128, null);
                        break;
                    }
                    final app.net.request.PhotoUploadRequest ur = new app.net.request.PhotoUploadRequest(context, file, thumb, hash);
                    final int rc = ur.execute();
                    // The thumbnail is deleted once execute returns, whatever its result code.
                    thumb.delete();
                    // Only rc 0 passes the server's id from field d, defaulting to ""; any other
                    // code reaches the callback with a null id.
                    if (rc == 0) {
                        String id = "";
                        try {
                            id = ur.response.optString("d", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ur.response.has("as")) {
                            // optInt keeps the current asValue if the "as" field is present but
                            // not a number.
                            app.ads.SessionManager.asValue = ur.response.optInt("as", app.ads.SessionManager.asValue);
                        }
                        callback.onResult(rc, id);
                    } else {
                        callback.onResult(rc, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in thumbnail creation, upload or reply handling, including a
                    // wrong type in arg3, is reported as 159 with no id.
                    callback.onResult(159, null);
                }
                break;
            default:
                final File mFile = (File) arg4;
                final FragmentActivity mActivity = (FragmentActivity) arg2;
                // Before Android 10 (API 29) the file is copied straight into the public Pictures
                // folder and registered with the media scanner, whose listener reports to the
                // callback; from Android 10 on a MediaStore row is inserted and the bytes are
                // written through its output stream.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    final File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File dir = new File(sdCard, mActivity.getString(R.string.app_name_torvavik));
                    // p is null when the folder is missing and cannot be created, which is then
                    // reported as -2.
                    File p = !dir.exists() && !dir.mkdirs() ? null : new File(dir, (String) arg1);
                    if (mFile != null && mFile.exists() && p!= null) {
                        try {
                            app.chat.AppUtils.copyFile(mFile, p);
                            android.media.MediaScannerConnection.scanFile(mActivity,
                                    new String[]{p.getAbsolutePath()},
                                    (TextUtils.isEmpty("image/gif")) ? null : new String[]{"image/gif"},
                                    new app.listeners2.MediaScanListener((app.ads.ResultCallback) arg3));
                        } catch (IOException e) {
                            e.printStackTrace();
                            ((app.ads.ResultCallback) arg3).onResult(-2, null);
                        }
                    } else {
                        ((app.ads.ResultCallback) arg3).onResult(-2, null);
                    }
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, (String) arg1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                    // RELATIVE_PATH puts the file in the same Pictures/<app name> folder the older
                    // branch writes to.
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + mActivity.getString(R.string.app_name_torvavik));
                    final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    final ContentResolver resolver = mActivity.getContentResolver();
                    Uri uri1 = null;
                    try {
                        // insert can return null or throw; either way uri1 stays null and the task
                        // reports -2.
                        uri1 = resolver.insert(contentUri, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final app.ads.ResultCallback callback1 = (app.ads.ResultCallback) arg3;
                    try {
                        if (uri1 == null) {
                            callback1.onResult(-2, null);
                            // The callback has already been told -2, so run ends here.
                            return;
                        }
                        try (OutputStream fos = resolver.openOutputStream(uri1);
                             InputStream inputStream = new FileInputStream(mFile)) {
                            int nread;
                            byte[] buf = new byte[1024];
                            // Copies in 1 KB chunks until read returns -1 at end of file;
                            // try-with-resources closes both streams before success is reported.
                            while ((nread = inputStream.read(buf)) > 0) {
                                fos.write(buf, 0, nread);
                            }
                        }
                        // On success the new content URI is passed as the result value.
                        callback1.onResult(0, uri1);
                    } catch (final IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partly written MediaStore row before -2 is
                        // reported, so no broken entry is left behind.
                        resolver.delete(uri1, null, null);
                        callback1.onResult(-2, null);
                    }
                }
                break;
        }
    }


}
