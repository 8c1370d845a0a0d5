/*
 * Runs one background job chosen by the type code, casting its three untyped arguments as each
 * case needs. Case 0 shows a match notification with a circle-cropped group icon, case 1 sends an
 * unlink request, case 2 sends a like request and updates ChatStore from the reply, and case 3
 * posts a location update. Any other type downloads a file into the image directory. The casts run
 * before the try blocks, so arguments of the wrong type throw ClassCastException out of run.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import app.torvavik.ui.TrackingInstant;

import app.ads.ResultCallback;

import com.melrabex.chatroulette.structs.MyLocation;

import app.callbacks.MainLocationCallback;

import java.util.ArrayList;

import app.net.request.LocationUpdateRequest;

import promo.Group;
import promo.PushPayload;

import api.LikeRequest;
import api.PluginDownloader;
import api.SimpleRequest;
import api.UnlinkRequest;

public final class TaskRunner implements Runnable {
  public final Object arg1;
  public final Object arg2;
  public final int type;
  public final Object arg3;

  public TaskRunner(Object arg1_, Object arg2_, Object cb_, int type_) {
    type = type_;
    arg1 = arg1_;
    arg2 = arg2_;
    arg3 = cb_;
  }

  @Override
  public final void run() {
    switch (type) {
      default:
        // arg1 is the local file name. arg2 is both the download source and the key removed from
        // TrackingInstant.pendingFlagLoads.
        String path = (String) arg1, realPath;
        realPath = (String) arg2;
        ResultCallback cb = (ResultCallback) arg3;

        try {
          PluginDownloader.downloadToFile(
              ServerUrls.imageDir,
              path,
              realPath);
          cb.onResult(0, path);
          // The entry is removed only after the download and the callback both succeed, so it
          // stays pending after a failure.
          TrackingInstant.pendingFlagLoads.remove(realPath);
        } catch (Exception e) {
          String msg;
          msg = e.getMessage();
          e.printStackTrace();
        }
        break;
      case 1:
        Context ctx;
        int result;
        String token;

        ctx = (Context) arg1;
        token = (String) arg2;
        cb = (ResultCallback) arg3;

        try {
          result = new UnlinkRequest(ctx, token).execute();
          cb.onResult(result, null);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 2:
        AppCompatActivity ctx_;
        ArrayList list;
        ctx_ = (AppCompatActivity) arg1;
        list = (ArrayList) arg2;
        cb = (ResultCallback) arg3;

        try {
          final SimpleRequest r;
          final int retVal;

          r = new LikeRequest(ctx_, list);
          retVal = r.execute();
          // Only status 0 reads the response. Status 123 clears pageSize, and any other code
          // leaves ChatStore unchanged.
          if (retVal == 0) {
            long l_s, delta;

            if (r.response.has("ls")) {
              delta = ChatStore.elapsedSinceStart();
              l_s = r.response.optLong("ls", 0);
              // ls is in seconds. For example, 5,000 ms elapsed and ls 30 give lastActive 35,000.
              ChatStore.lastActive = delta + (l_s * 1000L) /* get millis */;
            }
            if (r.response.has("lf"))
              ChatStore.pageSize = r.response.optInt("lf", ChatStore.pageSize);
          } else if (retVal == 123) {
            ChatStore.pageSize = 0;
          }
          cb.onResult(retVal, null);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 0:
        /* Loads the group image, then shows the notification with it (or without it on failure). */
        Bitmap bitmap = null;
        Group group;

        ctx = (Context) arg1;
        group = (Group) arg2;
        try {
          // get() blocks this thread until Glide finishes or fails.
          bitmap = com.bumptech.glide.Glide.with(ctx).asBitmap()
              .load(ChatMessageUtils.buildFilterUrl(group.getInfo().icon)).circleCrop().submit().get();
        } catch (Exception e) {
          e.printStackTrace();
        }
        NotificationHelper.showMatchNotification(
            ctx,
            group,
            ((PushPayload) arg3).getContent(),
            bitmap);
        break;
      case 3:
        MainLocationCallback locationCb = (MainLocationCallback) arg3;

        // Case 3 has no break because it is the last label in the switch.
        LocationUpdateRequest.updateLocation(
            (Context) arg1,
            (MyLocation) arg2,
            locationCb);
    }
  }
}
