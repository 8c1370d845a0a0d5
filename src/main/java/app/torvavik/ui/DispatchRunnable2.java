/*
 * Dispatches one of three actions on a target chosen by kind, with an untyped payload cast to
 * whatever that kind needs. Kind 0 runs the face check on a picked image Uri on the thread that
 * runs this, then hands the result to the UI thread through a CropLaunchRunnable.
 */
package app.torvavik.ui;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

import app.chat.CameraPhotoHelper;

public final class DispatchRunnable2 implements Runnable {

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        final Activity activity;
        // kind 0 needs a PhotoPickHandler and a Uri. kind 1 needs a CardListUpdater and a List.
        // Any other kind needs a LikeLoader and a FirstTimeResultCallback.
        switch( kind ) {
        case 1:
            ((MainActivity.CardListUpdater)target).updateCards((List) payload);
            break;
        default:
            WhoLikeMeActivity.LikeFragment.LikeLoader.fetch((WhoLikeMeActivity.LikeFragment.LikeLoader)target, (FirstTimeResultCallback)payload);
            break;
        case 0:
            final EditActivity.PhotoPickHandler r = (EditActivity.PhotoPickHandler) target;
            activity = r.activity;
            final Uri imageUri = (Uri) payload;
            // The face check runs here, on this thread; only the crop launch or the toast is
            // posted to the UI thread.
            final boolean hasFace = CameraPhotoHelper.hasFace(activity, imageUri);
            activity.runOnUiThread( new CropLaunchRunnable(r, hasFace, imageUri) );
            break;
        }
    }
    
    public final int kind;
    public final Object payload;
    public final Object target;
    public DispatchRunnable2(Object t, int k, Object p) {
        payload = p;
        target = t;
        kind = k;
    }
}
