/*
 * Copies a local image file into the device's shared Pictures collection, in a subfolder named
 * after the app name string, and reports success through a ResultCallback. run chooses between two
 * paths by SDK level. On Android 10 (Q) and later it inserts a MediaStore row and streams the
 * bytes to the returned Uri. On earlier versions it copies the file into the public Pictures
 * directory and asks the media scanner to index the copy. All inputs are fixed in the constructor,
 * so each instance saves one file on whichever thread runs it.
 */
package app.chat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.torvavik.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ads.ResultCallback;

public final class ImageSaver implements Runnable {
    public final void run() {
        int sdk = Build.VERSION.SDK_INT;
        String mimeType = this.mimeType;
        Activity activity = this.activity;
        File file = this.file;
        ResultCallback uiCallback = this.callback;



        String fileName = this.fileName;
        // MediaStore's RELATIVE_PATH column exists only from Q on, so earlier versions write to a
        // File path in public storage.
        if (sdk >= Build.VERSION_CODES.Q) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // Places the row under Pictures/<app name>, the same folder the pre-Q branch builds.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/"+activity.getString(R.string.app_name_torvavik));
            Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = activity.getContentResolver();
            Uri targetUri = resolver.insert(table, values);
            // insert returns null when the resolver cannot create the row; the user then sees a
            // failure toast and the callback is never called.
            if (targetUri == null) {
                AppUtils.showLongToastRes(activity, R.string.msg_status_send_failed);
            } else {
                try {
                    // try-with-resources closes both streams before the callback fires, so the
                    // image is fully written by the time the caller receives the Uri.
                    try (OutputStream os = resolver.openOutputStream(targetUri);
                         InputStream is  = new FileInputStream(file)) {

                    final int bufferLength = 1024;
                    byte[] buffer = new byte[bufferLength];
                    int count = 0;
                    // read returns -1 at end of stream, which ends the loop. The 1024-byte buffer
                    // is reused for every chunk, and only count bytes of it are written each time.
                    while ((count=is.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                    }
                    }

                    // Code 0 with the new content Uri reports success. An IOException only prints
                    // a trace, and the callback is not called.
                    uiCallback.onResult(0, targetUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            final File targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name_torvavik));

            File targetFile = null;
            // mkdirs is tried only when the folder is missing; if it fails, targetFile stays null
            // and nothing is copied.
            if ((targetFolder.exists() || targetFolder.mkdirs())) {
                targetFile = new File(targetFolder, fileName);
            }
            // Neither a missing source file nor a failed folder reaches the callback on this path.
            if (file.exists() && targetFile !=null) {
                try {

                    AppUtils.copyFile(file, targetFile);
                    // The scan makes the copy visible to gallery apps, and ScanCompleteListener
                    // carries the callback. The MIME type is passed only when it is non-empty;
                    // otherwise the scanner infers the type from the file extension.
                    MediaScannerConnection.scanFile(activity,
                            new String[]{targetFile.getAbsolutePath()},
                            !TextUtils.isEmpty(mimeType)?new String[]{mimeType}:null,
                                new ScanCompleteListener(uiCallback));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ImageSaver(final String fileName, final String mimeType, final Activity activity, final File file,
                      ResultCallback callback) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.activity= activity;
        this.file = file;
        this.callback = callback;
    }

    private final String          fileName;
    private final String          mimeType;
    private final Activity        activity;
    private final File            file;
    private final ResultCallback callback;
}
