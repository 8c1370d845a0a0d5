/*
 * Stores chat messages and announces them. Both send methods upsert the user and insert the
 * message with status 0; when the insert returns true, broadcastNewMessage nudges the optional
 * handler, checks notification preferences and sends a package-scoped broadcast carrying the user
 * id. The handler from setHandler and the pending fields are shared with SenderHandler. Other
 * methods broadcast error codes or texts on a separate error action.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import promo.ChatUser;

public final class MessageSender2 {
    private final Context context;
    private final ContentResolver resolver;
    /**
     * Null until setHandler is called; every use checks for null, so without a handler no debounce
     * or delayed notify happens.
     */
    private Handler handler;
    /**
     * These three pending fields hold the last delayed notify request; a newer request overwrites
     * them before the earlier message fires.
     */
    private ChatUser pendingEvent;
    private String pendingText;
    private long pendingTime;

    public MessageSender2(Context ctx) {
        context = ctx;
        resolver = ctx.getContentResolver();
    }

    /**
     * Storage or broadcast exceptions are caught and logged here, while sendMessageProcessed lets
     * them propagate.
     */
    public final void sendMessage(ChatUser user, String text, long time) {
        try {
            final String dt = user.id;
            ChatUtils.upsertUser(resolver, user);
            if (ChatUtils.insertMessageWithStatus(resolver, dt, text, (short) 0, time)) {
                broadcastNewMessage(user, text, time);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    public final void sendMessageProcessed(ChatUser user, String text, long time) {
        ChatUtils.upsertUser(resolver, user);
        // The text is converted before storing, and the broadcast passes time 0 rather than the
        // message time.
        text = MessageKeys.toSecureLink(text);
        if (ChatUtils.insertMessageWithStatus(resolver, user.id, text, (short) 0, time)) {
            broadcastNewMessage(user, text, 0L);
        }
    }

    private void broadcastNewMessage(ChatUser user, String text, long time) {
        // Reading the field makes sure SessionManager2 is initialised.
        ExecutorService executor = SessionManager2.executor;
        if (handler != null) {
            // Removing any queued 0x28b before posting a new one at 100 ms collapses a burst of
            // messages into one delivery.
            handler.removeMessages(0x28b);
            handler.sendEmptyMessageDelayed(0x28b, 100);
        }
        scheduleSend(0, time, text, user);
        Intent intent = new Intent("app.torvavik.nmsg");
        intent.putExtra("app.torvavik.dt2", user.id);
        intent.setPackage("app.torvavik.hi");
        context.sendBroadcast(intent);
    }

    private void scheduleSend(int delayMs, long time, String text, ChatUser user) {
        if (!ChatPrefs.shouldNotify(context)) {
            return;
        }
        if (!ChatPrefs.isNotifyEnabled(context, user.id)) {
            return;
        }
        // Only a nonzero delay with a handler stores the request and posts 0x3e7;
        // broadcastNewMessage and SenderHandler both pass 0, so their calls stop after the
        // preference checks.
        if (delayMs != 0 && handler != null) {
            pendingEvent = user;
            pendingText = text;
            pendingTime = time;
            handler.sendEmptyMessageDelayed(0x3e7, delayMs);
        }
    }

    static final class SenderHandler extends Handler {
        /**
         * Weak so a queued message does not keep the sender alive; once it is collected, messages
         * are dropped.
         */
        private final WeakReference<MessageSender2> senderRef;

        public SenderHandler(MessageSender2 sender) {
            senderRef = new WeakReference<>(sender);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageSender2 sender = senderRef.get();
            if (sender == null) {
                return;
            }
            if (msg.what == 0x3e7 && sender.pendingEvent != null) {
                sender.scheduleSend(0, sender.pendingTime, sender.pendingText, sender.pendingEvent);
            }
        }
    }

    public final void broadcastErrorCode(int code, String message) {
        // Codes 44 and 888 are never broadcast.
        if (code == 44 || code == 888) {
            return;
        }
        Intent intent = new Intent("app.torvavik.emsg");
        intent.putExtra("app.torvavik.dt", code);
        intent.putExtra("app.torvavik.dt2", message);
        intent.setPackage("app.torvavik.hi");
        context.sendBroadcast(intent);
    }

    public final void broadcastErrorMessage(String message) {
        Intent intent = new Intent("app.torvavik.emsg");
        // -1 in the code extra marks a text-only error.
        intent.putExtra("app.torvavik.dt", -1);
        intent.putExtra("app.torvavik.dt2", message);
        intent.setPackage("app.torvavik.hi");
        context.sendBroadcast(intent);
    }

    public final void broadcastErrorRes(int resId) {
        Intent intent = new Intent("app.torvavik.emsg");
        intent.putExtra("app.torvavik.dt", -1);
        intent.putExtra("app.torvavik.dt2", context.getString(resId));
        intent.setPackage("app.torvavik.hi");
        context.sendBroadcast(intent);
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
}
