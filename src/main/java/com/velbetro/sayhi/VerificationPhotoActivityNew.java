/*
 * Runs a camera-based blink check for photo verification. The activity asks for the CAMERA
 * permission and, once it is granted, shows EyeBlinkDetectorFragment. The fragment opens a front
 * camera when one exists, sizes the preview and passes each preview frame, through a recycled
 * buffer, to a Play Services face detector. Frames are shrunk to 400x300 and rotated. When the
 * eye-open probabilities fall after having been high, detection stops and the frame goes to a
 * PhotoCopyTask on SessionManager's executor. The camera is opened in onActivityCreated or
 * onResume and released in onPause and onDestroy, and the preview starts only once both camera and
 * surface exist.
 */
package com.velbetro.sayhi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.SessionManager;
import app.chat.AppUtils;
import app.torvavik.ui.R;

import common.customview.AutoFitSurfaceView;
import common.customview.CustomAlertBuilderNew;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class VerificationPhotoActivityNew extends AppCompatActivity {

    /**
     * Registered in onCreate because registerForActivityResult is only allowed before the activity
     * reaches STARTED.
     */
    private ActivityResultLauncher<String> permissionLauncher;
    

    /**
     * A dialog fragment that shows a progress spinner while asynchronous operation are being
     * processed.
     */
    public static class WaitDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the fragment's own theme, and shows an indeterminate spinner, so no progress
            // value is ever set.
            ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
            dialog.setTitle(getString(R.string.verify_avatar));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            return dialog;
        }

        @Override
        public void show(final FragmentManager manager, final String tag) {
            // DialogFragment.show throws IllegalStateException once the host has saved its state.
            // The fallback adds the same fragment with commitAllowingStateLoss so it still
            // appears, though that transaction can be lost if the state is later restored.
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                final FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        }

    }

        public static class EyeBlinkDetectorFragment extends Fragment
                implements SurfaceHolder.Callback, Camera.PreviewCallback {

        /**
         * The single preview buffer is allocated in onResume and queued with addCallbackBuffer.
         * releaseCamera sets it to null, so the next onResume allocates a new one for the reopened
         * camera.
         */
        private byte[] mPreviewBuffer;
        /**
         * This is the angle passed to setDisplayOrientation, and onPreviewFrame rotates frames by
         * its negative.
         */
        private int mDisplayOrientation;
        /**
         * Starts at the value of CAMERA_FACING_BACK, but openCamera overwrites it with the index
         * it opened, and setupCamera then looks up CameraInfo for that index.
         */
        private int mCameraId = CameraInfo.CAMERA_FACING_BACK;
        /**
         * When false, setupCamera opens nothing and bindPreview returns at once.
         */
        protected boolean mCameraEnabled = true;
        /**
         * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume can bind the preview
         * at once when the surface outlived a pause.
         */
        private boolean surfaceReady;
        /**
         * Gates frame analysis: it is turned on in onActivityCreated and off at the first trigger.
         * After that, onPreviewFrame only hands buffers back.
         */
        private boolean isDetecting = false;
        private com.google.android.gms.vision.face.FaceDetector faceDetector;
        /**
         * Holds the most recent analysed frame that did not trigger; each such frame replaces it
         * and recycles the old one. getLastBitmap and getImage expose it to other classes in the
         * package.
         */
        private Bitmap image = null;

        static Bitmap getLastBitmap(EyeBlinkDetectorFragment fragment) {
            return fragment.image;
        }
        /**
         * These are the previous eye-open probabilities. Because they start at -1, the first valid
         * face can only store its readings and can never trigger.
         */
        private double r1 = -1;
        private double r2 = -1;
        /**
         * The display rotation read in setupCamera, as a Surface.ROTATION_* constant.
         */
        private int rotation;
        /**
        * True if the app is currently processing a frame, false otherwise.
        */
        private boolean mProcessingFrame;
            private SurfaceView previewView;
            private Camera camera;

            static Bitmap getImage(EyeBlinkDetectorFragment fragment) {
                return fragment.image;
            }

            /**
             * Needs both an open camera and a ready surface, so surfaceCreated and onResume each
             * call it when the other condition already holds. A failing setPreviewDisplay returns
             * before startPreview, and a failing startPreview is only printed.
             */
            private void bindPreview(SurfaceHolder holder) {
        if (!mCameraEnabled) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first front-facing camera is used. If opening it throws, the exception is passed on and no
     * other camera is tried. mCameraId is set before opening so setupCamera reads the matching
     * CameraInfo.
     */
    private Camera openCamera() {
        CameraInfo cameraInfo = new CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    mCameraId = i;
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    e.getLocalizedMessage();
                    throw e;
                }
            }
        }
        // if there is no front camera available, use the first one...
        if (count > 0) {
            try {
                mCameraId = 0;
                return Camera.open(0);
            } catch (RuntimeException e) {
                e.getLocalizedMessage();
                throw e;
            }
        }
        // Reached only when getNumberOfCameras is 0; setupCamera's loop then breaks and it returns
        // without configuring anything.
        return null;
    }

    /**
     * Stops and detaches the preview, then clears the frame callback so no onPreviewFrame reaches
     * a released camera. It then releases the camera and nulls both camera and buffer, so onResume
     * reopens and reallocates. An IOException from detaching is ignored, and release still
     * happens. A second call does nothing because camera is null.
     */
    public final void releaseCamera() {
        if(camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (IOException ignore) {
            }
            camera.setPreviewCallback(null);
            camera.release();
            mPreviewBuffer = null;
            camera = null;
        }
    }

    /**
     * Opens a camera only when use is enabled and none is open, then sets the display orientation,
     * the preview size and the preview view's aspect ratio. If no camera could be opened, it
     * returns with nothing configured.
     */
    private void setupCamera() {
        if (mCameraEnabled && camera == null) {
            //get screen orientation
            rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            final long t1 = System.currentTimeMillis();
            if (mCameraEnabled) {
                camera = null;
                // Camera.open throws RuntimeException while it cannot connect, so the open is
                // retried every 50 ms until 5000 ms have passed since t1. Any other exception ends
                // the attempt, and a null from openCamera also leaves the loop through the break.
                do {
                    try {
                        camera = openCamera();
                        break;
                    } catch (RuntimeException e) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } while (System.currentTimeMillis() - t1 < 5000);
            }

            if (camera == null) {
                return;
            }

            // compute the display orientation from the screen rotation
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }
            final CameraInfo cameraInfo= new CameraInfo();
            Camera.getCameraInfo(mCameraId, cameraInfo);
            int displayAngle;
            // Front example: sensor 270 at ROTATION_0 gives (270 + 0) % 360 = 270, then (360 -
            // 270) % 360 = 90. Back example: sensor 90 at ROTATION_90 gives (90 - 90 + 360) % 360
            // = 0; the + 360 keeps the result non-negative.
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                displayAngle = (cameraInfo.orientation + degrees) % 360;
                displayAngle = (360 - displayAngle) % 360; // compensate the mirror
            } else {
                displayAngle = (cameraInfo.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(displayAngle);
            // Stored for onPreviewFrame, because setDisplayOrientation does not rotate the byte
            // array the preview callback receives.
            mDisplayOrientation = displayAngle;
            final Camera.Parameters parameters = camera.getParameters();
            // choose 640x480 if possible
            final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if(sizes != null) {
                Camera.Size size_800_400 = null;
                for(final Camera.Size size : sizes) {
                    if(size.width == 640 && size.height == 480) {
                        size_800_400 = size;
                        break;
                    }
                }
                if(size_800_400 == null) {
                    //choose first
                    size_800_400 = sizes.get(0);
                }
                // 640x480 is requested when listed, otherwise the first listed size. The 4:3 aspect
                // ratios and the 400x300 scaling below assume 640x480.
                parameters.setPreviewSize(size_800_400.width, size_800_400.height);
            } else {
                // Without a supported-size list, 640x480 is set without any check.
                parameters.setPreviewSize(640, 480);
            }
            camera.setParameters(parameters);

            int oRientation = 0;
            final Camera.CameraInfo inf = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, inf);
            // The sensor mounting angle, read again for the aspect-ratio choice below.
            oRientation = inf.orientation;

            // adjust the surface view to match the camera aspect ratio
            switch (rotation) {
                // A portrait ratio of 480:640 is chosen when screen and sensor are a quarter turn
                // apart: ROTATION_0 or 180 with a 90 or 270 sensor, or ROTATION_90 or 270 with a 0
                // or 180 sensor. ROTATION_180 falls through to the ROTATION_0 test, and
                // ROTATION_90 to the ROTATION_270 test. For example, sensor 90 at ROTATION_0 gives
                // 480:640, and sensor 90 at ROTATION_90 reaches 640:480 below.
                case Surface.ROTATION_180:
                    if (oRientation == 90 || oRientation == 270) {
                        ((AutoFitSurfaceView) previewView).setAspectRatio(480, 640);
                        return;
                    }
                case Surface.ROTATION_0:
                    if (oRientation == 90 || oRientation == 270) {
                        ((AutoFitSurfaceView) previewView).setAspectRatio(480, 640);
                        return;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (oRientation == 0 || oRientation == 180) {
                        ((AutoFitSurfaceView) previewView).setAspectRatio(480 , 640);
                        return;
                    }
                case Surface.ROTATION_270:
                    if (oRientation == 0 || oRientation == 180) {
                        ((AutoFitSurfaceView) previewView).setAspectRatio(480, 640);
                        return;
                    }
                    break;
            }
            ((AutoFitSurfaceView) previewView).setAspectRatio(640, 480);

        } else if (mCameraEnabled && camera != null) {
            Objects.toString(camera);
        }

    }


        /**
         * Callbacks arrive on the thread whose looper opened the camera, which here is the main
         * thread via onActivityCreated or onResume. The JPEG round trip and the face detection
         * therefore run on that thread.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // Drops a frame while another is being handled; the flag is cleared at the end, after the
        // buffer is handed back.
        if (mProcessingFrame) {
            return;
        }
        mProcessingFrame = true;
        if (isDetecting) {
            final Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;

            // Raw preview bytes become a Bitmap by compressing to JPEG at quality 50 and decoding
            // it, which yields an image of the preview size, e.g. 640x480.
            YuvImage yuv = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 50, out);
            byte[] bytes = out.toByteArray();
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            // Scaled to a fixed 400x300 with no filtering, which keeps a 4:3 frame such as 640x480
            // in proportion. The source is recycled unless createScaledBitmap returned that same
            // object.
            final Bitmap temp = Bitmap.createScaledBitmap(bitmap, 400, 300, false);
            if(bitmap != temp) {
                bitmap.recycle();
            }

            // Rotates by the negative display angle; for example, an angle of 90 turns the 400x300
            // frame into 300x400. createBitmap may return its source unchanged, hence the identity
            // check before recycling.
            float f = -mDisplayOrientation;

            final Matrix matrix = new Matrix();
            matrix.postRotate(f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(temp,0,0, temp.getWidth(), temp.getHeight(), matrix, true);

            if(temp != rotatedBitmap) {
                temp.recycle();
            }

            // When the detector is not operational, for instance while its native files are
            // unavailable, no detection runs for this frame.
            if (faceDetector.isOperational()) {
                final com.google.android.gms.vision.Frame.Builder frameBuilder = new com.google.android.gms.vision.Frame.Builder();
                frameBuilder.setBitmap(rotatedBitmap);
                final com.google.android.gms.vision.Frame frame = frameBuilder.build();
                SparseArray<com.google.android.gms.vision.face.Face> faces = faceDetector.detect(frame);
                faces.size();
                // Only the first face in the result is read. With no face, or with a -1 reading
                // (the vision API's value for an uncomputed probability), r1 and r2 keep their
                // earlier values.
                boolean threasholdEnabled = faces.size() != 0;

                float rr1 = -1;
                float rr2 = -1;
                if(threasholdEnabled) {
                    final com.google.android.gms.vision.face.Face thresholds = faces.valueAt(0);
                    rr1 = thresholds.getIsLeftEyeOpenProbability();
                    rr2 = thresholds.getIsRightEyeOpenProbability();
                    // If either reading is -1, there is no trigger. A trigger needs a previous r1
                    // or r2 above 0.9 followed by rr1 or rr2 below 0.6, e.g. 0.95 then
                    // 0.3. The stored pair is updated on every valid frame.
                    if (!(rr1 == -1 || rr2 == -1)) {
                        if (r1 > 0.9 || r2 > 0.9) {
                            if(rr1 < 0.6 || rr2 < 0.6) {
                                threasholdEnabled = true;
                            } else {
                                threasholdEnabled = false;
                            }
                            r1 = rr1;
                            r2 = rr2;
                        } else {
                            r1 = rr1;
                            r2 = rr2;
                            threasholdEnabled = false;
                        }
                    } else {
                        threasholdEnabled = false;
                    }
                }
                // A trigger counts only when an earlier frame is already held in image. The
                // current frame then goes to PhotoCopyTask while image stays as it was, and
                // clearing isDetecting makes later frames skip analysis. Otherwise this frame
                // becomes the held one.
                if (threasholdEnabled && image != null) {
                    isDetecting = false;
                    SessionManager.executor.execute(new PhotoCopyTask(this, rotatedBitmap));
                } else {
                    if (image != null) {
                        image.recycle();
                    }
                    image = rotatedBitmap;
                }
            }
        }
        // Hands the array back to the camera, so that with setPreviewCallbackWithBuffer the next
        // frame has a buffer to be written into.
        if (camera != null) {
            camera.addCallbackBuffer(data);
        }
        mProcessingFrame = false;
    }

        
        


            @Override
            public View onCreateView(
                    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                return inflater.inflate(R.layout.zverification_photo_fragment, container, false);
            }

            /**
             * Runs once the view exists. It shows the blink hint, rebuilds the face detector after
             * releasing any earlier one, turns detection on and then opens the camera. previewView
             * must be assigned before setupCamera, because setupCamera calls setAspectRatio on it.
             */
            @Override
            public void onActivityCreated(final Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                AppUtils.showShortToastRes(getActivity(), R.string.verify_please_blink);

                if(faceDetector != null) {
                    faceDetector.release();
                }
                final com.google.android.gms.vision.face.FaceDetector.Builder builder = new com.google.android.gms.vision.face.FaceDetector.Builder(getContext());
                builder.setTrackingEnabled(false);
                builder.setProminentFaceOnly(true);
                // Classification is what fills in the eye-open probabilities; without it they stay
                // at -1 and no blink could trigger.
                builder.setClassificationType(com.google.android.gms.vision.face.FaceDetector.ALL_CLASSIFICATIONS);
                builder.setMode(com.google.android.gms.vision.face.FaceDetector.FAST_MODE);
                faceDetector = builder.build();
                isDetecting = true;
                previewView = (SurfaceView) getView().findViewById(R.id.camera_view);
                setupCamera();
            }

            /**
             * Frees the camera if it is still held, along with the detector's native resources.
             */
            @Override
            public void onDestroy() {
                if(camera != null) {
                    releaseCamera();
                }
                mPreviewBuffer = null;
                if (faceDetector != null) {
                    faceDetector.release();
                }
                super.onDestroy();
            }

            /**
             * The camera is freed on every pause and reopened in onResume.
             */
            @Override
            public void onPause() {
                super.onPause();
                releaseCamera();
            }

            /**
             * Reopens the camera after a pause, queues the buffer and registers this fragment for
             * surface events and preview frames. It binds at once when the surface is already
             * ready; otherwise surfaceCreated binds later.
             */
            @Override
            public void onResume() {
                super.onResume();
                final SurfaceHolder holder = previewView.getHolder();
                if(camera == null) {
                    setupCamera();
                }
                if (!mCameraEnabled || camera != null) {
                    if (mCameraEnabled && mPreviewBuffer == null) {
                        Camera.Parameters parameters = camera.getParameters();
                        // The size is bits per pixel divided by 8, using integer division, times
                        // 921600. For example, a format reporting 12 bits gives 12 / 8 = 1, so
                        // 921600 bytes.
                        int bufferSize = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / Byte.SIZE
                                * 921600;
                        mPreviewBuffer = new byte[bufferSize];
                        camera.addCallbackBuffer(mPreviewBuffer);
                    }
                    holder.addCallback(this);
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    if (mCameraEnabled) {
                        camera.setPreviewCallbackWithBuffer(this);
                    }
                    if (surfaceReady) {
                        bindPreview(holder);
                    }
                }
            }


            /**
             * Marks the surface usable and binds the preview when a camera is already open, or
             * when camera use is off.
             */
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                if (camera != null || !mCameraEnabled) {
                    surfaceReady = true;
                    bindPreview(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            /**
             * Stops the preview before the surface goes away but keeps the camera open; a later
             * surfaceCreated binds it again.
             */
            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                surfaceReady = false;
            }

    }


    static public final int DEFAULT_THEME = 0;

    /**
     * Records the current time in milliseconds in a private preferences file and registers the
     * permission launcher. It then either shows the detector fragment directly or asks for CAMERA.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("rxs", MODE_PRIVATE)
                .edit()
                .putLong("sVn", System.currentTimeMillis())
                .apply();


        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(final Boolean result) {
                // When permission is granted, EyeBlinkFragmentTask is posted 300 ms later on a
                // Handler for this thread's looper.
                if (result.equals(Boolean.TRUE)) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new EyeBlinkFragmentTask(VerificationPhotoActivityNew.this), 300);
                } else {
                    // shouldShowRequestPermissionRationale is false after a denial the system will
                    // not ask about again, so the dialog routes OK and Cancel to two listeners
                    // given the dialog and this activity. When it is true, the activity simply
                    // finishes.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(VerificationPhotoActivityNew.this, Manifest.permission.CAMERA)) {
                        CustomAlertBuilderNew builder = new CustomAlertBuilderNew(VerificationPhotoActivityNew.this, 0)
                                .setTopIcon(R.drawable.img_rise_big)
                                .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                        builder.setCancelable(false)
                                .setTitle(R.string.notice)
                                .setMessage(getString(R.string.err_camera_forbidden));
                        // The listeners are attached after show() because they need the
                        // AlertDialog that show() returns.
                        final AlertDialog dialog = builder.show();
                        builder.setOnActionListener(android.R.string.ok, new OpenAppSettingsClickListener(dialog, VerificationPhotoActivityNew.this));
                        builder.setOnActionCancelListener(android.R.string.cancel, new DismissFinishClickListener(dialog, VerificationPhotoActivityNew.this));
                    } else {
                        finish();
                    }
                }
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            // Permission for using the camera is already available.
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            // The fragment fills android.R.id.content under the tag "EyeBlinkDetector", so the
            // activity needs no layout of its own.
            ft.replace(android.R.id.content, new EyeBlinkDetectorFragment(), "EyeBlinkDetector");
            ft.commit();

        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Shows a one-button alert. OK dismisses the alert and then the caller's DialogInterface, and
     * cancelling the alert calls cancel on that interface. Callers therefore pass an object whose
     * dismiss and cancel carry out the next step.
     */
    public static void showConfirmDialog(
            final Activity activity, final String title, final String message, final DialogInterface dialog) {
        final CustomAlertBuilderNew alert = new CustomAlertBuilderNew(activity, 0)
                .setBanner(R.drawable.alert_dialog_banner_bkg,
                        R.drawable.alert_dialog_banner_img)
                .setTopIcon(R.drawable.img_hot_big);
        final AlertDialog tempDialog = alert.setTitle(title)
                .setMessage(message).show();
        alert.setOnActionListener(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                dialog.dismiss();
            }
        });
        if (tempDialog != null) {
            tempDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog1) {
                    dialog.cancel();
                }
            });
        }
    }
}
