package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;

import app.chat.AppUtils;

/**
 * Starts the camera or the gallery for the sign-up avatar; the host's launchers receive the answer.
 */
public final class MediaPicker {

    /** fromCamera tells which source gave the picture at uri. */
    public interface MediaCallback {
        void onMediaSelected(boolean fromCamera, Uri uri);
    }

    /**
     * The camera writes into the share file named name; its uri is returned so the host can read
     * the photo when the launcher reports RESULT_OK.
     */
    public static Uri takePhoto(Activity activity, String name, ActivityResultLauncher<Intent> launcher) {
        final Uri uri = AppUtils.getShareUri(activity, name);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        launcher.launch(intent);
        return uri;
    }

    /** Opens the gallery for one image; the chosen uri comes back as the result's data. */
    public static void pickImage(Activity activity, ActivityResultLauncher<Intent> launcher) {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        launcher.launch(intent);
    }
}
