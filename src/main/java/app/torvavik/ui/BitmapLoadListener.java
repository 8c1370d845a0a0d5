/*
 * Glide listener for a bitmap request. When the image arrives, it passes the chat activity,
 * intent, user and bitmap to Tracking.addShortcut. A failed load does nothing beyond Glide's own
 * handling.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import com.velbetro.sayhi.ChatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import promo.ChatUser;

final class BitmapLoadListener implements RequestListener<Bitmap> {
    final ChatActivity chatActivity;
    final Intent intent;
    final ChatUser user;

    BitmapLoadListener(ChatActivity chatActivity, Intent intent, ChatUser user) {
        this.chatActivity = chatActivity;
        this.intent = intent;
        this.user = user;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        Tracking.addShortcut(this.chatActivity, this.intent, this.user, bitmap);
        // Returning false lets Glide still deliver the bitmap to its target, so the shortcut step
        // runs alongside normal display.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // False leaves Glide's normal failure handling, such as an error drawable, in place.
        return false;
    }
}
