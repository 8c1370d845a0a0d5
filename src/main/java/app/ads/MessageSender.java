/*
 * Stores incoming chat messages through ChatStore, decides whether and when to notify, and sends
 * package-restricted broadcasts so the UI can refresh. Each send method upserts the buddy and
 * inserts the message, and only on a successful insert calls notifyNewMessage. That method picks
 * an immediate or 500 ms delayed notification through deliver. Delayed notifications need a
 * Handler supplied through setHandler, normally a WeakMessageHandler. The pending fields form a
 * single slot that the handler reads when message 999 fires.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import promo.ChatUser;

import java.lang.ref.WeakReference;

public final class MessageSender {
    private final Context context;
    private final ContentResolver resolver;

    /**
     * Null until setHandler is called. Without it, delayed notifications are shown at once and
     * message 651 is never posted.
     */
    private Handler handler;
    private String pendingText;
    private ChatUser pendingMessage;
    private long pendingTime;

    public MessageSender(Context ctx) {
        context = ctx;
        resolver = context.getContentResolver();
    }

    /**
     * Removes every queued 999 message, so a notification scheduled by deliver is not shown; the
     * pending fields keep their values.
     */
    public final void cancelPending() {
        Handler h = handler;
        if (h != null) {
            h.removeMessages(999);
        }
    }

    public final void sendEncodedText(ChatUser buddy, String raw, long ts) {
        ChatStore.upsertUser(resolver, buddy);
        // The raw text is converted with ChatMessageUtils.toSecureLink before storage, and the
        // notification carries the converted text with time 0.
        String encoded = ChatMessageUtils.toSecureLink(raw);
        boolean inserted = ChatStore.insertMessageWithStatus(
                resolver, buddy.id, encoded, (short) 0, ts);
        if (inserted) {
            notifyNewMessage(buddy, encoded, 0L);
        }
    }

    public final void sendErrorCode(int code, String text) {
        // Codes 44 and 888 produce no broadcast; every other code is sent with the code in dt and
        // the text in dt2.
        if (code == 44 || code == 888) return;
        Intent i = new Intent("app.torvavik.emsg");
        i.putExtra("app.torvavik.dt", code);
        i.putExtra("app.torvavik.dt2", text);
        i.setPackage("app.torvavik.hi");
        context.sendBroadcast(i);
    }

    public final void sendErrorResource(int errorResId) {
        Intent i = new Intent("app.torvavik.emsg");
        // A dt of -1 marks an error carried by text only, the same as sendErrorText.
        i.putExtra("app.torvavik.dt", -1);
        i.putExtra("app.torvavik.dt2", context.getString(errorResId));
        i.setPackage("app.torvavik.hi");
        context.sendBroadcast(i);
    }

    public final void sendErrorText(String msg) {
        Intent i = new Intent("app.torvavik.emsg");
        i.putExtra("app.torvavik.dt", -1);
        i.putExtra("app.torvavik.dt2", msg);
        i.setPackage("app.torvavik.hi");
        context.sendBroadcast(i);
    }

    public final void sendMessageWithExtra(ChatUser buddy, String msg, long ts, String extra) {
        try {
            String id = buddy.id;
            ChatStore.upsertUser(resolver, buddy);
            // A notification follows only when insertMessageIfAbsent returns true.
            if (ChatStore.insertMessageIfAbsent(resolver, id, msg, ts, extra)) {
                notifyNewMessage(buddy, msg, ts);
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    public final void sendPicture(ChatUser buddy, String filePath, long ts) {
        ChatStore.upsertUser(resolver, buddy);
        String payload = "p://" + filePath;
        boolean inserted = ChatStore.insertMessageWithStatus(
                resolver, buddy.id, payload, (short) 0, ts);
        if (inserted) {
            notifyNewMessage(buddy, context.getString(R.string.status_pic_arrived), 0L);
        }
    }

    public final void sendReadReceipt(String buddyId, long ts, String msg) {
        // Stored with status 2 and followed only by the nmsg broadcast; no notification is
        // considered.
        ChatStore.insertMessageWithStatus(resolver, buddyId, msg, (short) 2, ts);
        Intent i = new Intent("app.torvavik.nmsg");
        i.putExtra("app.torvavik.dt2", buddyId);
        i.setPackage("app.torvavik.hi");
        context.sendBroadcast(i);
    }

    public final void sendTextMessage(ChatUser buddy, String msg, long ts) {
        try {
            String id = buddy.id;
            ChatStore.upsertUser(resolver, buddy);
            if (ChatStore.insertMessageWithStatus(resolver, id, msg, (short) 0, ts)) {
                notifyNewMessage(buddy, msg, ts);
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    private void notifyNewMessage(ChatUser buddy, String msg, long ts) {
        ChatUser current = SessionManager.currentUser;
        String buddyId = buddy.id;

        // If this buddy is the open conversation, the notification is scheduled 500 ms later, and
        // only when TrackingInstant.isActive() is false. For other buddies it is shown at once.
        if (current != null && current.id.equals(buddyId)) {
            if (!TrackingInstant.isActive()) {
                deliver(500, ts, msg, buddy);
            }
        } else {
            Handler h = handler;
            if (h != null) {
                // Removing before posting keeps at most one 651 message queued, so a burst of
                // messages from other buddies within 100 ms yields a single 651 after the last
                // one.
                h.removeMessages(651);
                handler.sendEmptyMessageDelayed(651, 100L);
            }
            deliver(0, ts, msg, buddy);
        }

        // The nmsg broadcast is sent in every branch, whether or not a notification was shown.
        Intent i = new Intent("app.torvavik.nmsg");
        i.putExtra("app.torvavik.dt2", buddyId);
        i.setPackage("app.torvavik.hi");
        context.sendBroadcast(i);
    }

    private void deliver(int delayMs, long ts, String msg, ChatUser buddy) {
        Context ctx = context;
        // Both preference checks run before scheduling and again when the handler dispatches with
        // delay 0, so a setting changed in the meantime is honoured.
        if (!ChatPrefs.shouldNotify(ctx)) return;
        if (!ChatPrefs.isNotifyEnabled(ctx, buddy.id)) return;

        if (delayMs != 0) {
            Handler h = handler;
            if (h != null) {
                // The slot holds one notification. A second delayed deliver before the first fires
                // overwrites it, and every queued 999 message then shows whatever the slot holds.
                pendingMessage = buddy;
                pendingText = msg;
                pendingTime = ts;
                h.sendEmptyMessageDelayed(999, (long) delayMs);
                return;
            }
        }
        NotificationHelper.showMessageNotification(ctx, buddy, msg, ts);
    }

    public final void setHandler(Handler h) {
        handler = h;
    }

    // ── Inner: weak-reference handler ────────────────────────────────────────

    static final class WeakMessageHandler extends Handler {
        /**
         * The weak reference stops queued messages from keeping the sender alive; once the sender
         * is collected, 999 messages do nothing.
         */
        private final WeakReference<MessageSender> owner;

        public WeakMessageHandler(MessageSender sender) {
            owner = new WeakReference<>(sender);
        }

        @Override
        public final void handleMessage(Message msg) {
            MessageSender sender = owner.get();
            if (sender != null && msg.what == 999 && sender.pendingMessage != null) {
                dispatchPending(sender, sender.pendingMessage, sender.pendingText, sender.pendingTime);
            }
        }

        private static void dispatchPending(MessageSender sender, ChatUser buddy,
                                            String text, long ts) {
            sender.deliver(0, ts, text, buddy);
        }
    }
}
