/*
 * Decides how to start photo verification for the image named by UserProfileLoader.getLastValue().
 * When that value is non-empty and SessionManager.asValue exceeds 60, onCreate prompts at once.
 * Otherwise it loads the image through Glide on SessionManager's executor and checks it with
 * android.media.FaceDetector. It then posts VerifyResultRunnable with the answer, or
 * ErrorFinishRunnable when loading fails. An OK result from the launcher is then shown through
 * showConfirmDialog.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.ads.ChatMessageUtils;
import app.ads.FinishOnCancelListener;
import app.ads.FinishOnClickListener;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.chat.AppUtils;
import app.torvavik.ui.R;

import common.customview.CustomAlertBuilder;

import java.util.concurrent.ExecutionException;

public class VerificationPhotoInfoActivity extends AppCompatActivity {
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Lets other classes in the package reach the private launcher.
     */
    static ActivityResultLauncher<Intent> getResultLauncher(VerificationPhotoInfoActivity activity) {
        return activity.resultLauncher;
    }

    /**
     * android.media.FaceDetector needs an RGB_565 bitmap with an even width, so a copy is made
     * and trimmed to an even width and height.
     * The copy is tried at 0, 90, 180 and 270 degrees, stopping at the first face found. Turning
     * by 90 or 270 swaps width and height. Null input returns false.
     */
    private boolean detectFaces(final Bitmap original) {
      if(original == null) {
          return false;
      }
      FaceDetector fd;
      // There is one slot, and the detector is built for at most one face, so num is 0 or 1.
      FaceDetector.Face [] faces = new FaceDetector.Face[1];
        int num    = 0;
        boolean findFace = false;
      // Works on a copy, so the caller's bitmap is never rotated or recycled here.
      Bitmap myBitmap = original.copy(Bitmap.Config.RGB_565, false);
      // & ~1 clears the lowest bit, so a 401x301 copy is cropped to 400x300 from its top-left
      // corner. A side of 1 pixel becomes 0 and ends the check.
      final int evenWidth = myBitmap.getWidth() & ~1;
      final int evenHeight = myBitmap.getHeight() & ~1;
      if(evenWidth == 0 || evenHeight == 0) {
          return false;
      }
      for(int i = 0; i < 4; i++) {
          Matrix matrix = new Matrix();
          matrix.postRotate(i * 90);
          // Each turn starts from the unrotated copy, so i = 1 yields a 300x400 bitmap in the
          // example above. At i = 0 with no crop, createBitmap can return myBitmap itself, which
          // is why only a distinct result is recycled.
          Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap,0,0, evenWidth, evenHeight,matrix,true);
          // A new detector is built on each turn because its width and height are fixed at
          // construction and change with the rotation.
          fd = new FaceDetector(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), 1);
          num = fd.findFaces(rotatedBitmap, faces);
          if(myBitmap != rotatedBitmap) {
              rotatedBitmap.recycle();
          }
          if(num > 0) {
              faces[0].toString();
              findFace = true;
              break;
          }
      }
      return findFace;
  }

    /**
     * Lets other classes in the package call the private promptUpload.
     */
    static void showUploadPrompt(VerificationPhotoInfoActivity activity, Intent intent) {
        activity.promptUpload(intent);
    }


    public static final int DEFAULT_THEME = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, false);


        // A result other than RESULT_OK closes the activity. On success, the "app.torvavik.dt"
        // string extra (or the "ok" text) is shown, and the activity finishes when that dialog is
        // dismissed.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(final ActivityResult activityResult) {
                if (activityResult.getResultCode() != Activity.RESULT_OK) {
                    finish();
                } else {
                    final Intent intent = activityResult.getData();
                    final String message = intent.hasExtra("app.torvavik.dt")
                            ? intent.getStringExtra("app.torvavik.dt") : getString(R.string.ok);

                    VerificationPhotoActivityNew.showConfirmDialog(
                            VerificationPhotoInfoActivity.this,
                            getString(R.string.verify_avatar), message, new FinishOnDismissDialog(VerificationPhotoInfoActivity.this));
                }
            }
        });

        final Intent launchIntent = getIntent();

        // Returning here keeps the background load below from starting.
        if (!TextUtils.isEmpty(UserProfileLoader.getLastValue()) && SessionManager.asValue > 60) {
            promptUpload(launchIntent);
            return;
        }

                // Glide's submit().get() blocks until the image is ready and must not run on the
                // main thread. The load and the detection therefore run on the executor, and
                // results come back through runOnUiThread.
                SessionManager.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap myBitmap = null;
                        try {
                            final RequestBuilder<Bitmap> fBitmap = Glide.with(VerificationPhotoInfoActivity.this)
                                    .asBitmap()
                                    .load(ChatMessageUtils.buildFilterUrl(UserProfileLoader.getLastValue())).dontTransform();
                            myBitmap = fBitmap.submit().get();
                            final boolean hasFace = VerificationPhotoInfoActivity.this.detectFaces(myBitmap);
                            runOnUiThread(new VerifyResultRunnable(VerificationPhotoInfoActivity.this, hasFace, launchIntent));
                            // This return skips the error runnable, which is reached only after an
                            // ExecutionException or InterruptedException from the load.
                            return;
                        } catch (final ExecutionException e) {
                            e.printStackTrace();
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new ErrorFinishRunnable(VerificationPhotoInfoActivity.this));
                    }
                });

    }

    /**
     * Here "app.torvavik.dt" is read as a boolean. True asks about an already uploaded avatar.
     * Otherwise the camera instructions are shown, and confirming starts the camera.
     */
    private void promptUpload(final Intent viaintent) {
        if (viaintent.hasExtra("app.torvavik.dt")
                && viaintent.getBooleanExtra("app.torvavik.dt", false)) {
            new CustomAlertBuilder(this, 1)
                    .setTitle(R.string.hint_upload_real_avatar)
                    .setMessage(R.string.verify_avatar_uploaded_ask)
                    .setPositiveButton(R.string.ok, new VerifyAvatarDialogListener(this))
                    .setNegativeButton(R.string.later, new FinishOnClickListener(this))
                    .show()
                    .setOnCancelListener(new FinishOnCancelListener(this));
        } else {
            // Through showConfirmDialog, StartVerifyCameraDialog has dismiss called when OK is
            // pressed and cancel called when the alert is cancelled.
            VerificationPhotoActivityNew.showConfirmDialog(
                    this,
                    getString(R.string.verify_avatar), getString(R.string.verify_put_face_in_camera),
                    new StartVerifyCameraDialog(this));
        }
    }

}
