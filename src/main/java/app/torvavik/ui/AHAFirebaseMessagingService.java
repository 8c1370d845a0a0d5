/*
 * Handles push data messages keyed by the "e" field. A recall event is handled first and returns
 * early. Every other event may drop a cached session token and restart the login, needs the user's
 * own id, and then stores or refreshes the sender's profile before branching: "aha" goes to the
 * signal handler, "np" downloads a picture on a new thread, "esm" goes to the system-message
 * handler, and anything else is stored as a text message. Stored messages end in showNotification,
 * which posts the notification now or through a Timer, refreshes the icon badge and broadcasts the
 * sender id to the app.
 */
package app.torvavik.ui;

import android.content.ContentResolver;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import api.BaseRequest;
import api.PluginDownloader;
import badge.BadgeUpdater;
import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.MessageSender;
import app.ads.NotificationHelper;
import app.ads.PushHandler;
import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.dispatch.DispatchRunnable;
import promo.ChatUser;
import promo.PushPayload;

/**
 * Handles incoming FCM data messages: recalls, signals, picture messages,
 * system messages and plain chat messages.
 */
public class AHAFirebaseMessagingService extends FirebaseMessagingService {

    public static final int DEFAULT_ID = 0;

    /**
     * Number of times a cached session token has been dropped on an incoming push.
     */
    private static int retryCount;

    /**
     * Static entry point used by the picture-message thread in onMessageReceived to reach the
     * private showNotification; it forwards its arguments in a different order.
     */
    static void dispatchDelayed(
            AHAFirebaseMessagingService instance,
            ChatUser fromProfile,
            String message,
            int delay,
            long messageId) {
        instance.showNotification(delay, messageId, message, fromProfile);
    }

    /**
     * Shows the message notification right away or after {@code delay} ms,
     * then updates the icon badge and tells the app about the new message.
     */
    private void showNotification(
            int delay,
            long messageId,
            String message,
            ChatUser fromProfile
    ) {

        // Both the global switch and the per-sender switch must be on for a notification to
        // appear, but the badge update and broadcast below run either way. fromProfile is
        // dereferenced here, so callers must pass a non-null profile.
        if (ChatPrefs.shouldNotify(this) && ChatPrefs.isNotifyEnabled(this, fromProfile.id)) {
            // Both calls in this class pass 700 ms, so they take the Timer path.
            if (delay == 0) {
                NotificationHelper.showMessageNotification(
                        this,
                        fromProfile,
                        message,
                        messageId
                );
            } else {
                // The Timer runs DelayedPushTask on its own background thread after delay
                // milliseconds. It is kept in ChatStore.timers under the fixed key 999, which
                // every delayed notification shares.
                Timer timer = new Timer();
                timer.schedule(
                        new DelayedPushTask(
                                this,
                                fromProfile,
                                message,
                                messageId
                        ),
                        delay
                );
                ChatStore.timers.put(999, timer);
            }
        }

        try {
            // The unread count is capped at 99 before it reaches the badge, so 150 unread messages
            // show as 99. Any failure while counting or updating is swallowed so the broadcast
            // still goes out.
            int unReadCount = ChatStore.countUnread(getContentResolver());
            if (unReadCount > 99) {
                unReadCount = 99;
            }
            BadgeUpdater.updateBadge(getApplicationContext(), unReadCount);
        } catch (Exception ignore) {
        }

        // setPackage limits delivery of the broadcast to receivers in that package; the extra
        // carries the sender id.
        final Intent in = new Intent("app.torvavik.nmsg");
        in.putExtra("app.torvavik.dt2", fromProfile.id);
        in.setPackage("app.torvavik.hi");
        this.sendBroadcast(in);
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {

        final Map<String, String> data = message.getData();
        data.toString();
        // Messages without data or without an "e" event are ignored.
        if (data.isEmpty()) return;
        final String event = data.getOrDefault("e", null);
        if (event == null) return;

        // 1) Recall of a message by its sender.
        if (event.equals("recall")) {
            // Recall is handled before the session and own-id checks below. The "d" field is
            // parsed as JSON. When the parsed object's i() is non-empty the work goes to
            // SessionManager.executor as task 11; otherwise a notification is built from its m()
            // and j() values. Any parse or handling error is logged and the push is dropped.
            try {
                if (!NotificationHelper.isLoaded()) NotificationHelper.loadSettings(this);

                final com.google.android.gms.internal.measurement.c_2 unsend =
                        new com.google.android.gms.internal.measurement.c_2(this, new JSONObject(data.getOrDefault("d", null)));
                if (unsend.i() != null && unsend.i().length() > 0) {
                    SessionManager.executor.execute(
                            new DispatchRunnable(this, 11, unsend));
                } else {
                    NotificationHelper.showNotification(this, unsend.m(), unsend.j(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // 2) A cached session token is dropped (at most 10 times) and the
        //    session restarted; "np" events are skipped while a token is cached.
        if (BaseRequest.sessionToken != null) {
            // retryCount is static, so over the life of the process at most 10 pushes clear the
            // cached token. The login restart runs only when UserProfileLoader.instance is set.
            // Once the limit is reached the token is left in place.
            if (retryCount < 10) {
                ++retryCount;
                BaseRequest.sessionToken = null;
                if (UserProfileLoader.instance != null) {
                    try {
                        SessionManager
                                .getInstance(this)
                                .login(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This check sits inside the token branch, so an "np" picture push is skipped whenever
            // a token was cached on arrival, even if the token was just cleared.
            if (event.equals("np")) return;
        }
        // 3) Nothing to do without an own id.
        final String userHiNo = ChatPrefs.getHiNo(this);
        // Without the own id nothing below runs; null and empty are treated alike.
        if (userHiNo == null || userHiNo.length() == 0) return;

        // Settings are loaded before any profile or notification work uses them.
        if (!NotificationHelper.isLoaded()) NotificationHelper.loadSettings(this);

        // 4) Common fields of the message.
        final String text = data.getOrDefault("d", null);

        String fromId;
        // The sender id is taken from "f" when that key exists, else from "h"; it is null when
        // neither key is present.
        if (data.containsKey("f")) {
            fromId = data.getOrDefault("f", null);
        } else {
            fromId = data.getOrDefault("h", null);
        }

        long messageId;

        // "ts" becomes the message id and profile timestamp, e.g. "42" gives 42L, and a push
        // without "ts" uses the current time. A non-numeric value throws NumberFormatException,
        // which this method does not catch.
        if (!data.containsKey("ts")) {
            messageId = System.currentTimeMillis();
        } else {
            messageId = Long.valueOf(data.getOrDefault("ts", null));
        }
        final PushPayload changes = PushPayload.fromMap(data);
        ChatUser fromProfile = null;

        // 5) Store or refresh the sender's profile:
        //      (a) "u" blob present  → replace the local row
        //      (b) no "u" blob       → patch name/image changes onto the
        //                              existing row
        final ContentResolver resolver = getContentResolver();
        // A parsing failure is logged and leaves fromProfile null, so step 7 builds a profile from
        // the flat fields instead.
        if (data.containsKey("u")) {
            try {
                ChatUser userPush =
                        ChatUser.fromJson(
                                new JSONObject(changes.getData().getString("u"))
                        );
                // The parsed profile goes into the in-memory cache and the content provider, so
                // later pushes can load it without a "u" blob.
                SessionManager.userCache.put(userPush.id, userPush);
                ChatStore.upsertUser(resolver, userPush);
                fromProfile = userPush;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // 6) Without a blob, load the stored profile.

            fromProfile = ChatStore.loadUser(getContentResolver(), fromId);
            if (fromProfile != null) {
                // Save the profile again if image or name changed
                boolean changed = false;
                // The first update assigns changed and the second ORs into it, so both calls run.
                // The row is written once, and only when either call returns true.
                if (data.containsKey(("img"))) {
                    changed = fromProfile.updateAvatar(data.getOrDefault("img", null));
                }
                if (data.containsKey("n")) {
                    changed |= fromProfile.updateName(data.getOrDefault("n", null));
                }
                if (changed) {
                    ChatStore.upsertUser(resolver, fromProfile);
                }
            }
        }

        // 7) No stored profile: build one from the push fields.
        if (fromProfile == null && fromId != null) {
            // A missing "g" means gender 0 and a missing "n" means an empty name. A non-numeric
            // "g" throws NumberFormatException out of this method.
            final int gender =
                    data.containsKey("g") ? Integer.valueOf(data.getOrDefault("g", null)) : 0;
            final String name = data.containsKey("n") ? data.getOrDefault("n", null) : "";
            fromProfile = new ChatUser(gender, fromId, name);
            if (data.containsKey("img")) {
                fromProfile.updateAvatar(data.getOrDefault("img", null));
            }
            if (data.containsKey("lan"))
                fromProfile.setLanguage(data.getOrDefault("lan", null));
            if (data.containsKey("c"))
                fromProfile.setCity(data.getOrDefault("c", null));

            // The new profile's timestamp is the message id from step 4.
            fromProfile.setTimestamp(messageId);
            ChatStore.upsertUser(getContentResolver(), fromProfile);
        }
        // 8) Event-specific dispatch.
        if (event.equals("aha")) {
            // changes is the PushPayload built from the whole data map in step 4.
            PushHandler.handleSignal(this, changes);

        } else if (event.equals("np")) {

            // Picture message: on a background thread, download the thumbnail
            // (or the full image and build the thumbnail from it), store the
            // message as "p://<d>" and show a delayed notification.
            final ChatUser finalFromProfile = fromProfile;
            // A separate thread keeps the downloads off the thread that delivered the push.
            // fromId, text, resolver and messageId are captured, so they must stay effectively
            // final.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    final String profileMsgUri = "p://" + text;
                    boolean okay = false;

                    try {
                        // 1. Try to download the thumbnail.
                        if (PluginDownloader.downloadPluginTo(
                                ServerUrls.imageDir,
                                text + "_s",
                                ChatMessageUtils.toThumbnailName(text))) {
                            // Status 0 matches text messages stored in the default branch below;
                            // okay becomes true only if the insert reports success.
                            okay = ChatStore.insertMessageWithStatus(
                                    resolver,
                                    fromId,
                                    profileMsgUri,
                                    (short) 0,
                                    messageId);
                        } else {
                            // 2. Download full-size.
                            if (PluginDownloader.downloadPlugin(ServerUrls.imageDir, text)) {
                                // When the thumbnail download fails, the full image is fetched and
                                // the thumbnail is built locally before the message is stored.
                                ChatMessageUtils.createThumbnail(text);
                                okay = ChatStore.insertMessageWithStatus(resolver,
                                        fromId,
                                        profileMsgUri,
                                        (short) 0,
                                        messageId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // 3. Download full-size.
                        if (PluginDownloader.downloadPlugin(ServerUrls.imageDir, text)) {
                            ChatMessageUtils.createThumbnail(text);
                            okay = ChatStore.insertMessageWithStatus(resolver,
                                    fromId,
                                    profileMsgUri,
                                    (short) 0,
                                    messageId);
                        }
                    }

                    if (okay) {
                        // Only a stored picture message raises a notification, 700 ms later,
                        // through the static dispatchDelayed.
                        dispatchDelayed(AHAFirebaseMessagingService.this, finalFromProfile, profileMsgUri, 700, messageId);
                    }
                }
            }).start();

        } else if (event.equals("esm")) {
            try {
                // The data map is parsed back into JSON from its toString form. Parse or handling
                // errors are logged and drop the event.
                PushHandler.handleSystemMessage(this, PushPayload.fromJson(
                        new JSONObject(data.toString())), new MessageSender(this), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boolean persisted ;

            try {
                // With "d2" the message goes through insertMessageIfAbsent together with that
                // value. Without it, the message goes through insertMessageWithStatus with status
                // 0, like picture messages.
                if(data.containsKey("d2")) {
                    persisted =  ChatStore.insertMessageIfAbsent(resolver,
                                    fromId,
                                    text,
                                    messageId, data.getOrDefault("d2", null)
                            );
                }
                else {
                    persisted = ChatStore.insertMessageWithStatus(resolver,
                            fromId,
                            text,
                            (short) 0,
                            messageId
                    );
                }
            } catch (Exception ex) {
                ex.getMessage();
                ex.printStackTrace();
                // A storage failure ends handling with no notification, badge update or broadcast.
                return;
            }

            if (persisted) {
                try {
                    // The notification id comes from "m", not from the messageId used for storage.
                    // A missing or non-numeric "m" throws inside the try and is logged, and then
                    // no notification, badge update or broadcast happens.
                    showNotification(700, Long.valueOf(data.getOrDefault("m", null)), text, fromProfile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        data.toString();
    }

    /**
     * Hands a new FCM token on to the session.
     */
    @Override
    public final void onNewToken(String token) {
        // Null or empty tokens are not sent.
        if (token != null && token.length() > 0) {
            SessionManager.sendStatus(this, token);
        }
    }
}
