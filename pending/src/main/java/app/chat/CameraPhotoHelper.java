package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.ads.ActivityCallback;
import app.listeners2.MultiCallback;
import app.torvavik.ui.R;

import common.customview.CustomAlertBuilderNew;

import java.util.concurrent.ExecutionException;

/**
 * Owns the gallery, camera-capture and camera-permission launchers for one activity. All three are
 * registered in the constructor, so it has to be built before the activity starts.
 */
public final class CameraPhotoHelper {
    private final FragmentActivity activity;
    private final f.b_2<Uri> cameraLauncher;
    private boolean cameraEnabled = true;
    private final f.b_2<f.e_2> mediaLauncher;
    private final f.b_2<String> permissionLauncher;
    private final Uri photoUri;
    /**
     * Shared across calls. It is built on first use in hasFace and set back to null when its c()
     * check fails, so the next call rebuilds it.
     */
    private static a9.b_2 scorer = null;

    public interface PhotoCallback {
        void onPhotoPicked(Uri uri);
    }

    public CameraPhotoHelper(AppCompatActivity activity, PhotoCallback listener) {
        this.activity = activity;
        // The same URI receives the camera output and is handed to the listener.
        this.photoUri = AppUtils.getShareUri(activity, "photo");
        this.mediaLauncher = activity.registerForActivityResult(new g.b_2(), new LauncherCallback(listener, 1));
        this.cameraLauncher = activity.registerForActivityResult(new TakePhotoContract(this), new MultiCallback(this, activity, listener, 3));
        this.permissionLauncher = activity.registerForActivityResult(new g.d_2(), new ActivityCallback(this, 9, activity));
    }

    static boolean isCameraEnabled(CameraPhotoHelper cameraPhotoHelper) {
        return cameraPhotoHelper.cameraEnabled;
    }

    /**
     * Null shows an error toast, false does nothing, and true passes photoUri to the listener.
     */
    public static void onGalleryPermission(CameraPhotoHelper cameraPhotoHelper, AppCompatActivity activity, PhotoCallback listener, Boolean isGranted) {
        cameraPhotoHelper.getClass();
        if (isGranted == null) {
            AppUtils.showShortToastRes(activity, R.string.error_invalid);
        } else if (isGranted) {
            listener.onPhotoPicked(cameraPhotoHelper.photoUri);
        }
    }

    public static void onCameraPermission(CameraPhotoHelper cameraPhotoHelper, AppCompatActivity activity, Boolean isGranted) {
        cameraPhotoHelper.getClass();
        if (isGranted == null || !isGranted) {
            // When this check on the camera permission is false, an alert offers the app settings
            // screen. Otherwise only a short forbidden toast is shown.
            if (!androidx.core.app.b_2.p(activity, "android.permission.CAMERA")) {
                CustomAlertBuilderNew builder = new CustomAlertBuilderNew(activity, 0).setTopIcon(R.drawable.img_rise_big).setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                builder.setCancelable(false).setTitle(R.string.notice).setMessage(activity.getString(R.string.permission_camera_set_in_settings));
                // Both listeners are attached after show() because each needs the created dialog
                // in order to dismiss it.
                AlertDialog dlg = builder.show();
                builder.setOnActionListener(android.R.string.ok, new AppSettingsClickListener(dlg, activity));
                builder.setOnActionCancelListener(android.R.string.cancel, new DismissClickListener(dlg));
            } else {
                AppUtils.showShortToastRes(activity, R.string.err_camera_forbidden);
            }
        } else {
            cameraPhotoHelper.cameraLauncher.b(cameraPhotoHelper.photoUri);
        }
    }

    public final void launchMediaPicker() {
        f.e_2.a_2 pickerBuilder = new f.e_2.a_2();
        pickerBuilder.b();
        f.e_2 pickerRequest = pickerBuilder.a();
        this.mediaLauncher.b(pickerRequest);
    }

    /**
     * Stores enabled for isCameraEnabled. It asks for the camera permission when the check reports
     * it missing, and otherwise starts capture straight away. Below API 23 no request is made.
     */
    public final void requestCamera(boolean enabled) {
        boolean needsPermission;
        this.cameraEnabled = enabled;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 23) {
                needsPermission = androidx.core.content.a_2.a(this.activity, "android.permission.CAMERA") != 0;
            } else {
                needsPermission = false;
            }
        } catch (NumberFormatException e) {
            needsPermission = false;
        }
        if (needsPermission) {
            this.permissionLauncher.b("android.permission.CAMERA");
        } else {
            this.cameraLauncher.b(this.photoUri);
        }
    }

    /**
     * Returns whether the image holds at least one face. It returns false when the image cannot be
     * loaded or anything throws. If scorer.c() is false, the scorer is discarded and
     * detectFaceRotated decides.
     */
    public static boolean hasFace(Context context, Uri imageUri) {
        SparseArray<a9.a_2> faces;
        try {
            Bitmap bitmap = loadBitmap(context, imageUri);
            if (bitmap == null) {
                return false;
            }
            if (scorer == null) {
                a9.b_2.a_2 builder = new a9.b_2.a_2(context.getApplicationContext());
                builder.e(1);
                builder.b(0);
                builder.d();
                builder.f();
                scorer = builder.a();
            }
            if (!scorer.c()) {
                scorer.a();
                scorer = null;
                return detectFaceRotated(bitmap);
            }
            z8.b_2.a_2 builder2 = new z8.b_2.a_2();
            builder2.b(bitmap);
            z8.b_2 frame = builder2.a();
            faces = scorer.b(frame);
            // Recycled after detection. On the fallback path detectFaceRotated recycles it
            // instead, so callers must not reuse it.
            bitmap.recycle();
            return faces.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries rotations of 0, 90, 180 and 270 degrees with the platform FaceDetector and stops at
     * the first face found. The input bitmap is always recycled before returning.
     */
    public static boolean detectFaceRotated(Bitmap bitmap) {
        for (int quarterTurn = 0; quarterTurn < 4; quarterTurn++) {
            Matrix matrix = new Matrix();
            matrix.postRotate(quarterTurn * 90);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FaceDetector detector = new FaceDetector(rotated.getWidth(), rotated.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            int faceCount = detector.findFaces(rotated, faces);
            rotated.getWidth();
            rotated.getHeight();
            // createBitmap may return the source itself on the unrotated pass. Recycling it there
            // would break the later passes.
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
     * Blocks until Glide has decoded the image, so keep this off the UI thread. Returns null on
     * failure or interruption.
     */
    private static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            return (Bitmap) ((com.bumptech.glide.i) ((com.bumptech.glide.i) ((com.bumptech.glide.i) ((com.bumptech.glide.i) com.bumptech.glide.c_2.o(context)
                    .e().i0(uri).f(p3.l_2.a)).R(true)).i()).I()).n0().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            return bitmap;
        }
    }
}
