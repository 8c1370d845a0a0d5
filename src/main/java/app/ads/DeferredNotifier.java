package app.ads;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import promo.ChatUser;

/**
 * Posts a prepared message notification off the caller's thread: loads the sender's avatar
 * (a blocking Glide call) and posts through NotificationHelper.postMessageNotification.
 */
final class DeferredNotifier implements Runnable {

    private final ChatUser user;
    private final Context context;
    private final NotificationCompat.Builder builder;
    private final boolean showInRecent;
    private final String content;
    private final NotificationManagerCompat notifyManager;

    DeferredNotifier(ChatUser user, Context context, NotificationCompat.Builder builder, boolean showInRecent,
                     String content, NotificationManagerCompat notifyManager) {
        this.user = user;
        this.context = context;
        this.builder = builder;
        this.showInRecent = showInRecent;
        this.content = content;
        this.notifyManager = notifyManager;
    }

    @Override
    public final void run() {
        NotificationHelper.postMessageNotification(user, context, builder, showInRecent, content, notifyManager);
    }
}
