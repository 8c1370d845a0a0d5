/*
 * Gets a photo Uri for a caller, either from the gallery through a GetContent picker or from the
 * camera into one fixed share Uri, and can check whether an image shows a face. The constructor
 * registers all three activity-result launchers, so it has to run before the activity is started,
 * as the activity result library requires. requestCamera launches the camera when the CAMERA
 * permission is held and otherwise asks for it. onCameraPermission takes a permission answer and
 * either launches the camera or explains the refusal. The face check loads the image without
 * caches and tries four rotations with the platform detector.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.ads.ActivityCallback;
import app.listeners2.MultiCallback;
import app.torvavik.ui.R;

import common.customview.CustomAlertBuilderNew;

import java.util.concurrent.ExecutionException;

public final class CameraPhotoHelper {
    private final FragmentActivity activity;
    /**
     * Captures into photoUri through TakePhotoContract; results go to MultiCallback along with the
     * listener.
     */
    private final ActivityResultLauncher<Uri> cameraLauncher;
    /**
     * Set by each requestCamera call and read only through isCameraEnabled; it starts as true.
     */
    private boolean cameraEnabled = true;
    /** Picks an image from the gallery (the served activity library's GetContent). */
    private final ActivityResultLauncher<String> mediaLauncher;
    /**
     * Asks for a single runtime permission; requestCamera only ever asks for CAMERA here.
     */
    private final ActivityResultLauncher<String> permissionLauncher;
    /**
     * One Uri from AppUtils.getShareUri for "photo", made once; every camera launch passes this
     * same Uri.
     */
    private final Uri photoUri;

    /**
     * Receives the Uri of the image that was picked or captured.
     */
    public interface PhotoCallback {
        void onPhotoPicked(Uri uri);
    }

    public CameraPhotoHelper(AppCompatActivity activity, PhotoCallback listener) {
        this.activity = activity;
        this.photoUri = AppUtils.getShareUri(activity, "photo");
        this.mediaLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(), new LauncherCallback(listener, 1));
        this.cameraLauncher = activity.registerForActivityResult(new TakePhotoContract(this), new MultiCallback(this, activity, listener, 3));
        this.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityCallback(this, 9, activity));
    }

    /**
     * Static accessor so other classes in the package can read the flag that requestCamera last
     * stored.
     */
    static boolean isCameraEnabled(CameraPhotoHelper cameraPhotoHelper) {
        return cameraPhotoHelper.cameraEnabled;
    }

    /**
     * A null answer shows the error_invalid toast, true hands the listener photoUri, the fixed
     * capture Uri, and false does nothing at all.
     */
    public static void onGalleryPermission(CameraPhotoHelper cameraPhotoHelper, AppCompatActivity activity, PhotoCallback listener, Boolean isGranted) {
        // getClass() makes a null helper fail here with a NullPointerException before any other
        // step runs.
        cameraPhotoHelper.getClass();
        if (isGranted == null) {
            AppUtils.showShortToastRes(activity, R.string.error_invalid);
        } else if (isGranted) {
            listener.onPhotoPicked(cameraPhotoHelper.photoUri);
        }
    }

    /**
     * On a grant it launches the camera into photoUri. On a refusal where Android says no
     * rationale should be shown, which includes when the user has blocked further prompts, it
     * shows a non-cancelable notice whose OK leads to app settings; otherwise it only shows the
     * err_camera_forbidden toast.
     */
    public static void onCameraPermission(CameraPhotoHelper cameraPhotoHelper, AppCompatActivity activity, Boolean isGranted) {
        cameraPhotoHelper.getClass();
        if (isGranted == null || !isGranted) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA")) {
                CustomAlertBuilderNew builder = new CustomAlertBuilderNew(activity, 0).setTopIcon(R.drawable.img_rise_big).setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                builder.setCancelable(false).setTitle(R.string.notice).setMessage(activity.getString(R.string.permission_camera_set_in_settings));
                // The listeners are attached after show() because both click handlers need the
                // AlertDialog that show() returns.
                AlertDialog dlg = builder.show();
                builder.setOnActionListener(android.R.string.ok, new AppSettingsClickListener(dlg, activity));
                builder.setOnActionCancelListener(android.R.string.cancel, new DismissClickListener(dlg));
            } else {
                AppUtils.showShortToastRes(activity, R.string.err_camera_forbidden);
            }
        } else {
            cameraPhotoHelper.cameraLauncher.launch(cameraPhotoHelper.photoUri);
        }
    }

    public final void launchMediaPicker() {
        this.mediaLauncher.launch("image/*");
    }

    /**
     * Stores enabled first, so the flag is set even when the permission prompt comes before the
     * camera.
     */
    public final void requestCamera(boolean enabled) {
        boolean needsPermission;
        this.cameraEnabled = enabled;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Below API 23 permissions are granted at install time, so no prompt is needed and the
            // camera starts at once.
            if (sdkVersion >= 23) {
                // checkSelfPermission returns PERMISSION_GRANTED, which is 0, when the permission
                // is held, so any other value needs a prompt.
                needsPermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") != 0;
            } else {
                needsPermission = false;
            }
        } catch (NumberFormatException e) {
            needsPermission = false;
        }
        if (needsPermission) {
            this.permissionLauncher.launch("android.permission.CAMERA");
        } else {
            this.cameraLauncher.launch(this.photoUri);
        }
    }

    /**
     * Returns whether the image holds at least one face. It returns false when the image cannot be
     * loaded or anything throws. The platform FaceDetector decides (detectFaceRotated); the Play
     * services face detector the build used is not available.
     */
    public static boolean hasFace(Context context, Uri imageUri) {
        try {
            Bitmap bitmap = loadBitmap(context, imageUri);
            if (bitmap == null) {
                return false;
            }
            // detectFaceRotated recycles the bitmap, so callers must not reuse it.
            return detectFaceRotated(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the orientations 0, 90, 180 and 270 degrees in turn and returns true at the first one
     * where the detector, limited to one face, finds a face. Both the original and its copy are
     * recycled on each return path, so the caller's bitmap is unusable afterwards.
     */
    public static boolean detectFaceRotated(Bitmap original) {
        // FaceDetector needs an RGB_565 bitmap with an even width, so a copy is made and trimmed
        // to an even width and height.
        Bitmap bitmap = original.copy(Bitmap.Config.RGB_565, false);
        original.recycle();
        // Clearing the lowest bit rounds down to an even number: a 641x481 image is cropped to
        // 640x480.
        final int evenWidth = bitmap.getWidth() & ~1;
        final int evenHeight = bitmap.getHeight() & ~1;
        for (int quarterTurn = 0; quarterTurn < 4; quarterTurn++) {
            Matrix matrix = new Matrix();
            matrix.postRotate(quarterTurn * 90);
            // Rotating a 640x480 crop by 90 degrees gives 480x640, so the detector is sized from
            // the rotated bitmap rather than from evenWidth and evenHeight.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, evenWidth, evenHeight, matrix, true);
            FaceDetector detector = new FaceDetector(rotated.getWidth(), rotated.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            int faceCount = detector.findFaces(rotated, faces);
            rotated.getWidth();
            rotated.getHeight();
            // createBitmap can return the source itself when nothing changes, as at 0 degrees on a
            // bitmap that is already even, so only a distinct copy is recycled here.
            if (bitmap != rotated) {
                rotated.recycle();
            }
            if (faceCount > 0) {
                faces[0].toString();
                bitmap.recycle();
                return true;
            }
        }
        bitmap.recycle();
        return false;
    }

    /**
     * Loads the image synchronously through Glide with both disk and memory caches skipped, so a
     * new file at the same Uri is always read fresh. get() blocks the calling thread until the
     * load ends, and a failed load yields null.
     */
    private static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            return Glide.with(context)
                    .asBitmap().load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            // bitmap was never assigned, so an interrupted load also yields null.
            return bitmap;
        }
    }
}
