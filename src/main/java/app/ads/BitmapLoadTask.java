/*
 * Fetches a user's avatar through Glide and then shows an incoming-call notification with that
 * user's name and the fetched bitmap. Because submit().get() blocks until the image arrives, run()
 * must be called off the main thread. If the load fails, the notification is still posted, just
 * without a picture.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import promo.Group;
import app.chat.NotificationHelper;

public final class BitmapLoadTask implements Runnable {

    public final Context context;
    public final Group request;
    public final Bundle extras;
    public final boolean isVideo;

    public BitmapLoadTask(Context context, Group request, Bundle extras, boolean isVideo) {
        this.context = context;
        this.request = request;
        this.extras = extras;
        this.isVideo = isVideo;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        try {
            // The URL comes from buildFilterUrl, which puts ServerUrls.photoUrl in front of the
            // avatar name.
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(ChatMessageUtils.buildFilterUrl(request.getUser().avatar))
                    .submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // After an ExecutionException or InterruptedException, bitmap is still null and is passed
        // on as null.
        NotificationHelper.showIncomingCallNotification(
                context, extras, request.getUser().getName(), isVideo, bitmap);
    }
}
