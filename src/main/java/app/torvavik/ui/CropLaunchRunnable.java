/*
 * Runs on the UI thread after a face check on a picked image. If a face was found, it builds a
 * crop intent for CropImageActivityNew with the image Uri, fixed extras and an output path, then
 * launches it through the activity's photo launcher. Otherwise it shows a short face_not_detected
 * toast.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.net.Uri;

import com.velbetro.sayhi.crop.CropImageActivityNew;

import java.io.File;

import app.ads.ServerUrls;
import app.chat.AppUtils;

public final class CropLaunchRunnable implements Runnable {
    @Override
    public final void run() {
        EditActivity readyActivity = owner.activity;
        
         if (faceFound) {
             Intent cropIntent = new Intent(readyActivity, CropImageActivityNew.class);
             cropIntent.setData(imageUri);
             cropIntent.putExtra("rou", true);
             cropIntent.putExtra("resize", false);
             cropIntent.putExtra("face", false);
             // The output path is the file ph inside ServerUrls.imageDir; getAbsolutePath only
             // builds the string and does not create the file.
             cropIntent.putExtra("path", new File(ServerUrls.imageDir, "ph").getAbsolutePath());

             var photoLauncher = EditActivity.getPhotoLauncher(readyActivity);
             photoLauncher.launch(cropIntent);
         } else {
             AppUtils.showShortToastRes(readyActivity, R.string.face_not_detected);
         }
    }
    
    public final EditActivity.PhotoPickHandler owner;
    public final boolean faceFound;
    public final Uri imageUri;
    public CropLaunchRunnable(EditActivity.PhotoPickHandler handler, boolean f, Uri u) {
        owner = handler;
        faceFound = f;
        imageUri = u;
    }
}
