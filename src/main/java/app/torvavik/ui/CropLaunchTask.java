/*
 * Runs after a face check on a picked photo. If a face was found, it opens CropImageActivityNew on
 * the photo through the given launcher; otherwise it shows a face-not-detected toast. The activity
 * is read from the PhotoPickedCallback, so that callback must still hold its
 * FirstTimeNewUsrActivity.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.net.Uri;

import com.velbetro.sayhi.crop.CropImageActivityNew;

import java.io.File;

import app.ads.ServerUrls;
import androidx.activity.result.ActivityResultLauncher;

import app.torvavik.hi.FirstTimeNewUsrActivity;
import app.chat.AppUtils;

public final class CropLaunchTask implements Runnable {
    public final FirstTimeNewUsrActivity.PhotoPickedCallback task;
    public final boolean hasFace;
    public final Uri uri;
    public final ActivityResultLauncher<Intent> launcher;

    public CropLaunchTask(FirstTimeNewUsrActivity.PhotoPickedCallback task, boolean hasFace, Uri uri, ActivityResultLauncher<Intent> launcher) {
        this.task = task;
        this.hasFace = hasFace;
        this.uri = uri;
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        FirstTimeNewUsrActivity activity = this.task.activity;
        if (this.hasFace) {
            Intent intent = new Intent(activity, CropImageActivityNew.class);
            intent.setData(this.uri);
            intent.putExtra("resize", false);
            intent.putExtra("face", false);
            // The output path is the absolute path of a file named ph under ServerUrls.imageDir.
            // Together with resize off, face off and rou true, it is all the crop screen receives.
            intent.putExtra("path", new File(ServerUrls.imageDir, "ph").getAbsolutePath());
            intent.putExtra("rou", true);
            // The crop result returns through the callback the launcher was registered with, not
            // through this class.
            this.launcher.launch(intent);
        } else {
            AppUtils.showShortToastRes(activity, R.string.face_not_detected);
        }
    }
}
