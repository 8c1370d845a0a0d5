/*
 * Builds and posts the app's notifications on the shared "ya_notif" channel: chat-message
 * notifications with avatar, inline reply and an optional conversation shortcut and bubble, plus
 * new-match and general notices. loadSettings fills the static vibrate and sound fields; until it
 * runs, vibrate is false and sound is null, so message posts are silent and do not vibrate.
 * showMessageNotification derives the preview, tap intent and reply action, then runs a
 * DeferredNotifier inline or, when called from the main thread, on SessionManager.executor.
 * postMessageNotification loads the avatar synchronously, calls buildMessageShortcut when
 * showInRecent is set, applies the sound and posts under u.id's hash, which is the id
 * cancelNotification cancels.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import app.chat.AppUtils;
import app.dialog.MessagePreview;

import com.velbetro.sayhi.BubbleChatActivity;

import badge.BadgeUpdater;

import promo.ChatUser;
import promo.Group;

import network.NetworkCheck;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class NotificationHelper {

    /**
     * Set only by loadSettings and exposed through isLoaded, so callers can tell whether vibrate
     * and sound still hold their unloaded defaults of false and null.
     */
    private static boolean loaded;
    /**
     * Read whenever a vibration pattern is chosen; quiet hours are also checked in createChannel
     * and showMessageNotification, but not in showMatchNotification or showNotification.
     */
    private static boolean vibrate;
    /**
     * Sound for message posts; null before loadSettings runs, or an empty Uri, makes
     * postMessageNotification post silently.
     */
    private static Uri sound;

    /**
     * Publishes u as a long-lived dynamic conversation shortcut with the content Uri as its icon,
     * then links the builder to it through bubble metadata, shortcut and locus ids and a
     * one-message MessagingStyle; callers pass a Uri from AppUtils.getShareUri.
     */
    private static void buildMessageShortcut(Context c, NotificationCompat.Builder b, ChatUser u, Uri icon, String content) {
        final String name = u.displayName(c);
        // Fixed request code for the bubble PendingIntent; the intents of different users stay
        // distinct because their data Uri ends in u.id.
        final int uniqueShortcutId = 5;
        final Class<?> cls = ((TrackingInstant) c.getApplicationContext()).getMainActivityClass();
        final Intent shortcutIntent = new Intent(c, cls);
        shortcutIntent.setAction("ya.aim");
        shortcutIntent.setFlags(805306368);
        // The timestamp makes every category unique, so each shortcut intent differs from earlier
        // ones; for example, id "u1", name "Ann" and type 2 give "u1_%_Ann_%_2_%_" followed by the
        // current millis.
        String categoryString = u.id + "_%_" + name + "_%_" + u.type + "_%_" + System.currentTimeMillis();
        shortcutIntent.addCategory(categoryString);
        // Cap on the number of shortcuts kept: 5 below API 25, otherwise the platform's
        // per-activity maximum.
        int mLimit = 5;
        if (VERSION.SDK_INT >= 25) {
            final ShortcutManager shortcutManager = c.getSystemService(ShortcutManager.class);
            mLimit = shortcutManager.getMaxShortcutCountPerActivity();
        }
        // icon can be Uri, Bitmap, resource
        final IconCompat shortcutIcon;
        // From API 30 the Uri is loaded as an adaptive bitmap; earlier levels use a plain
        // content-Uri icon.
        if (VERSION.SDK_INT >= 30) {
            shortcutIcon = IconCompat.createWithAdaptiveBitmapContentUri(icon);
        } else {
            shortcutIcon = IconCompat.createWithContentUri(icon);
        }
        // The new shortcut goes in first, so the trimming below always keeps it.
        final ArrayList<ShortcutInfoCompat> shortcuts = new ArrayList<>(mLimit);
        final ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(c, u.id);
        builder.setLocusId(new LocusIdCompat(u.id));
        final Class<?> cls2 = ((TrackingInstant) c.getApplicationContext()).getMainActivityClass();
        builder.setActivity(new ComponentName(c, cls2));
        builder.setShortLabel(name);
        builder.setLongLived();
        builder.setIcon(shortcutIcon);
        builder.setIntent(shortcutIntent);
        final Person.Builder pb = new Person.Builder();
        pb.setIcon(shortcutIcon);
        pb.setName(name);
        builder.setPerson(pb.build());
        shortcuts.add(builder.build());

        // Keeps existing dynamic shortcuts for other users, in their current order, until the cap
        // is reached; an older entry with the same id is dropped, so it is replaced rather than
        // duplicated. With a cap of 5 and six other shortcuts, the new one plus the first four are
        // kept.
        final List<ShortcutInfoCompat> existingList = ShortcutManagerCompat.getDynamicShortcuts(c);
        for (ShortcutInfoCompat si : existingList) {
            if (shortcuts.size() >= mLimit) {
                break;
            }
            if (!TextUtils.equals(si.getId(), u.id)) {
                shortcuts.add(si);
            }
        }
        try {
            // setDynamicShortcuts replaces the whole dynamic set with this list; an
            // IllegalArgumentException is only printed, and the notification is still styled
            // below.
            ShortcutManagerCompat.setDynamicShortcuts(c, shortcuts);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // The bubble opens BubbleChatActivity on a content Uri whose path ends in the user id;
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of creating a
        // new one.
        final PendingIntent bubbleIntent = PendingIntent.getActivity(c, uniqueShortcutId,
                new Intent(c, BubbleChatActivity.class)
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("content://" + c.getPackageName() + "/bchat/" + u.id)),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        final NotificationCompat.BubbleMetadata.Builder bubbleMetadataBuilder = new NotificationCompat.BubbleMetadata.Builder(bubbleIntent, shortcutIcon);
        // 400 dp is converted to pixels for the expanded bubble height.
        bubbleMetadataBuilder.setDesiredHeight(AppUtils.dpToPx(c, 400));
        b.setBubbleMetadata(bubbleMetadataBuilder.build());
        // The shortcut id and locus id both equal u.id, matching the shortcut published above, so
        // the notification is tied to that conversation.
        b.setShortcutId(u.id);
        b.setLocusId(new LocusIdCompat(u.id));

        final Person.Builder sb = new Person.Builder();
        sb.setIcon(shortcutIcon);
        sb.setName(name);
        final Person sendPerson = sb.build();
        // Adds the sender directly to the builder's person-list field rather than through a
        // setter.
        b.mPersonList.add(sendPerson);

        final Person.Builder replyBuilder = new Person.Builder();
        replyBuilder.setName("You");
        final Person replyPerson = replyBuilder.build();

        // The style's own user is a person named "You"; it gets one message from the sender with
        // the current time and the given text, so each post shows only the latest message.
        final NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(replyPerson);
        final long timeStamp = System.currentTimeMillis();
        final Person.Builder pbuilder = new Person.Builder();
        pbuilder.setIcon(shortcutIcon);
        pbuilder.setName(name);
        final Person pp = pbuilder.build();
        messagingStyle.addMessage(new NotificationCompat.MessagingStyle.Message(content, timeStamp, pp));
        b.setStyle(messagingStyle);
    }

    /**
     * Returns whether the "ya_notif" channel is still enabled, creating the channel first if it is
     * missing; it returns true below API 26, where channels do not exist, and on any exception.
     */
    public static boolean isChannelEnabled(FragmentActivity c) {
        if (VERSION.SDK_INT < 26) {
            return true;
        }
        try {
            final NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean exists = false;
            if (VERSION.SDK_INT >= 26) {
                try {
                    final List<NotificationChannel> channels = nm.getNotificationChannels();
                    for (NotificationChannel channel : channels) {

                        if (channel.getId().equals("ya_notif")) {
                            exists = true;
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // the channel list could not be read, so no channel is created
                    exists = true;
                }
            }
            if (!exists) {
                NotificationHelper.createChannel(c);
            }
            // Check if the user has blocked the notification
            final NotificationChannel channel = nm.getNotificationChannel("ya_notif");
            // If the channel still does not exist, getImportance throws, the catch below prints
            // the error and the method returns true; importance 0 is
            // NotificationManager.IMPORTANCE_NONE, the blocked state.
            final int importance = channel.getImportance();
            return importance != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Cancels every notification this app has posted through the platform manager.
     */
    public static void cancelAll(Context c) {
        NotificationManager mng = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mng.cancelAll();
        mng.cancelAll();
    }

    /**
     * Removes a message notification: the id's hashCode is the notification id that
     * postMessageNotification and showMatchNotification use, and the id key is also removed from
     * the "GCM" preference file.
     */
    public static void cancelNotification(Context context, String id) {
        NotificationManager mng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mng.cancel(id.hashCode());
        final String NotifList = "GCM";
        SharedPreferences p = context.getApplicationContext().getSharedPreferences(NotifList, Context.MODE_PRIVATE);
        p.edit().remove(id).apply();

        if (BadgeUpdater.isEnabled(context)) {
            // The badge refresh runs on the shared executor, and only when badges are enabled.
            SessionManager.executor.execute(new BackgroundRunnable(context, 1));
        }
    }

    /**
     * Creates "ya_notif" at high importance from API 26 on. The platform keeps a channel's
     * importance and vibration once it exists, so the pattern chosen here from vibrate and quiet
     * hours at creation time stays in place.
     */
    private static void createChannel(FragmentActivity c) {
        if (VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final NotificationManager mng = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        final boolean isQuietHours = ChatPrefs.isQuietHours(c);

        final NotificationChannel channel;
        if (VERSION.SDK_INT >= 26) {
            final String channelName = c.getString(R.string.app_name_torvavik);
            channel = new NotificationChannel("ya_notif", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(c.getString(R.string.notif_new_msg));
            channel.enableLights(true);
            final long[] vps;
            if (vibrate && !isQuietHours) {
                // The pattern alternates off and on durations in ms (wait 100, vibrate 250, wait
                // 100, vibrate 500); {0, 0} vibrates for zero time.
                vps = new long[]{100, 250, 100, 500};
            } else {
                vps = new long[]{0, 0};
            }
            channel.setVibrationPattern(vps);
            channel.enableVibration(true);
            mng.createNotificationChannel(channel);
        }
    }

    /**
     * Reads "pre_vibrate" (default true) and "pre_sound" from the default preferences; the default
     * value "unknown" means no sound was stored and maps to the system default notification sound.
     */
    public static void loadSettings(Context c) {
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        vibrate = p.getBoolean("pre_vibrate", true);
        String soundUriString = p.getString("pre_sound", "unknown");
        if (soundUriString.equals("unknown")) {
            sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            sound = Uri.parse(soundUriString);
        }
        // Set last, after both fields are filled.
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isVibrate() {
        return vibrate;
    }

    /**
     * Changes the in-memory flag; the settings switch also writes it to preferences (pre_vibrate).
     */
    public static void setVibrate(boolean v) {
        vibrate = v;
    }

    /**
     * Posts a new-match notification for g, but only while the network is connected; tapping it
     * starts the main activity with the action "ya.match".
     */
    public static void showMatchNotification(Context c, Group g, long msgTime, Bitmap bitmap) {
        if (!AppUtils.isNetworkConnected(c)) {
            return;
        }
        final String message = c.getString(R.string.got_new_match);
        final NotificationManager mng = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);


        final Intent intent = new Intent(c, ((TrackingInstant) c.getApplicationContext()).getMainActivityClass());
        intent.setAction("ya.match");
        intent.setFlags(805306368);

        ChatUser u = g.getChatUser();
        // The category packs the id, msgTime, group name and first member; for example, id "g7",
        // time 1000, a null name and members ["m1"] give "g7_%_1000_%__%_m1", and with no members
        // the string ends in "_%_".
        StringBuilder sb = new StringBuilder(u.id);
        sb.append("_%_");
        sb.append(msgTime);
        sb.append("_%_");
        if (g.name == null) {
            sb.append("");
        } else {
            sb.append(g.name);
        }
        sb.append("_%_");
        if (g.members != null && g.members.size() > 0) {
            sb.append(g.members.get(0));
        }
        intent.addCategory(sb.toString());
        final long[] vps;
        // Unlike message notifications, quiet hours are not checked here.
        if (vibrate) {
            vps = new long[]{100, 250, 100, 500};
        } else {
            vps = new long[]{0, 0};
        }
        final PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Creates the channel only when it is absent, here at default importance; whichever method
        // creates "ya_notif" first decides its settings.
        if (VERSION.SDK_INT >= 26 && mng.getNotificationChannel("ya_notif") == null) {
            final String channelName = c.getString(R.string.app_name_torvavik);
            final NotificationChannel channel;
            channel = new NotificationChannel("ya_notif", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(message);
            channel.enableLights(true);
            channel.enableVibration(true);
            mng.createNotificationChannel(channel);
        }
        NotificationCompat.Builder note = new NotificationCompat.Builder(c, "ya_notif");
        final String title = c.getString(R.string.app_name_torvavik);
        note.setContentTitle(title);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        note.setStyle(style);
        note.setContentText(message);
        note.setLights(-16711936, 200, 2000);
        note.setSmallIcon(R.drawable.statusbar_notif);
        note.setLargeIcon(bitmap != null ? bitmap : BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
        note.setContentIntent(pendingIntent);
        note.setAutoCancel(true);

        note.setTicker(message);
        note.setVibrate(vps);

        try {
            // A failure while setting the default sound is ignored, so the notification is still
            // posted.
            note.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } catch (Exception ex) {
        }
        final Notification n = note.build();
        // FLAG_SHOW_LIGHTS is set on the built Notification itself, in addition to setLights.
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Uses the same u.id hash as message notifications for that id, so each replaces the other
        // and cancelNotification removes either one.
        mng.notify(u.id.hashCode(), n);
    }

    /**
     * Posts a general notification with a title and message from the caller, again only while
     * connected; its intent carries no action or category.
     */
    public static void showNotification(Context c, String title, final String message, Bitmap bitmap) {
        if (!AppUtils.isNetworkConnected(c)) {
            return;
        }
        final NotificationManager mng = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);


        final Intent intent = new Intent(c, ((TrackingInstant) c.getApplicationContext()).getMainActivityClass());
        intent.setFlags(805306368);

        final long[] vps;
        if (vibrate) {
            vps = new long[]{100, 250, 100, 500};
        } else {
            vps = new long[]{0, 0};
        }
        final PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        if (VERSION.SDK_INT >= 26 && mng.getNotificationChannel("ya_notif") == null) {
            final String channelName = c.getString(R.string.app_name_torvavik);
            final NotificationChannel channel;
            channel = new NotificationChannel("ya_notif", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(message);
            channel.enableLights(true);
            channel.enableVibration(true);
            mng.createNotificationChannel(channel);
        }
        NotificationCompat.Builder note = new NotificationCompat.Builder(c, "ya_notif");

        note.setContentTitle(title);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        note.setStyle(style);
        note.setContentText(message);
        note.setLights(-16711936, 200, 2000);
        note.setSmallIcon(R.drawable.statusbar_notif);
        note.setLargeIcon(bitmap != null ? bitmap : BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
        note.setContentIntent(pendingIntent);
        note.setAutoCancel(true);

        note.setTicker(message);
        note.setVibrate(vps);

        try {
            note.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } catch (Exception ex) {
        }
        final Notification n = note.build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        // A fixed id, so each new general notification replaces the previous one.
        mng.notify(15212, n);
    }

    /**
     * Completes a message notification: sets the avatar as the large icon, optionally publishes
     * the conversation shortcut, applies the sound and posts under u.id's hash. Glide's blocking
     * get() refuses to run on the main thread, so this must be called from a background thread.
     */
    public static void postMessageNotification(ChatUser u, Context c, NotificationCompat.Builder notiBuilder, boolean showInRecent,
                                               String content, NotificationManagerCompat notifyManager) {
        String avatar = u.avatar;

        if (TextUtils.isEmpty(avatar)) { // fall back to the avatar of the stored user
            // The stored copy is read through the content resolver; when none exists the avatar
            // stays null and the default picture is used.
            final ChatUser stored = ChatStore.loadUser(c.getContentResolver(), u.id);
            if (stored == null) {
                avatar = null;
            } else {
                avatar = stored.avatar;
            }
        }

        if (TextUtils.isEmpty(avatar)) {
            // With no avatar, the bundled picture becomes the large icon; when showInRecent is
            // set, it is written once as a PNG into the share directory, named by the md5 of a
            // fixed string, so buildMessageShortcut gets a content Uri for it.
            final Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.avatar_unknown_default);
            notiBuilder.setLargeIcon(bitmap);
            if (showInRecent) {
                final String fileName = AppUtils.md5OfString("avatar_unknown_default");
                final File destinationFile = new File(AppUtils.getShareDir(c), fileName);

                try {
                    if (!destinationFile.exists()) {
                        final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destinationFile));
                        // PNG is lossless, so the quality argument 0 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                        bos.close();
                    }
                    // Later calls reuse the file because it is written only when missing; an
                    // IOException skips the shortcut, but the notification is still posted.
                    final Uri shareUri = AppUtils.getShareUri(c, fileName);
                    buildMessageShortcut(c, notiBuilder, u, shareUri, content);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                // Makes two blocking loads of the same filtered URL: the raw file for the shortcut
                // icon and a circle-cropped bitmap for the large icon.
                final File imgFile = com.bumptech.glide.Glide.with(c)
                        .asFile()
                        .load(ChatMessageUtils.buildFilterUrl(avatar))
                        .submit().get();

                final Bitmap bitmap = com.bumptech.glide.Glide
                        .with(c)
                        .asBitmap()
                        .load(ChatMessageUtils.buildFilterUrl(avatar))
                        .circleCrop()
                        .submit()
                        .get();

                notiBuilder.setLargeIcon(bitmap);
                if (showInRecent) {
                    final String fileName = AppUtils.md5OfString(avatar);
                    final File destinationFile = new File(AppUtils.getShareDir(c), fileName);
                    try {
                        if (!destinationFile.exists()) {
                            // Copied into the share directory only once per avatar URL, under the
                            // md5 of that URL.
                            AppUtils.copyFile(imgFile, destinationFile);
                        }
                        final Uri shareUri = AppUtils.getShareUri(c, fileName);
                        buildMessageShortcut(c, notiBuilder, u, shareUri, content);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (ExecutionException e1) {
                // A failed or interrupted load leaves no large icon and no shortcut, but the
                // notification is still posted below.
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        try {
            // A null or empty sound posts silently; from API 24 a file: scheme Uri is replaced by
            // the system default, because handing a file Uri to another process can raise
            // FileUriExposedException there.
            if (sound != null && sound.toString().length() > 0) {
                if (VERSION.SDK_INT >= 24 && "file".equals(sound.getScheme())) {
                    notiBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                } else {
                    notiBuilder.setSound(sound);
                }
            } else {
                notiBuilder.setSound(null);//silent
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final Notification n = notiBuilder.build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The notification id is u.id's hashCode, so a newer message from the same user replaces
        // the older notification.
        notifyManager.notify(u.id.hashCode(), n);
    }

    /**
     * Builds the message notification for u: derives a preview of content, the tap intent, the
     * vibration pattern, the channel and an inline reply action, then posts it through
     * DeferredNotifier.
     */
    public static void showMessageNotification(Context c, ChatUser u, String content, long msgTime) {

        final String id = u.id;
        final int type = u.type;
        final boolean isQuietHours = ChatPrefs.isQuietHours(c);
        final NotificationManagerCompat notifyManager = NotificationManagerCompat.from(c);

        String preview;
        if (content != null && content.length() != 0) {
            if (content.length() > 3 && content.charAt(1) == ':' && content.charAt(2) == '/' && content.charAt(3) == '/') {
                final char ref = content.charAt(0);
                switch (ref) {
                    case 'G':
                    case 'T':
                        preview = c.getString(R.string.gif);
                        break;
                    case 'W':
                        if (content.startsWith("W://STAMP_")) {
                            preview = c.getString(R.string.winks_receive);
                        } else {
                            preview = c.getString(R.string.please_update_to_see);
                        }
                        break;
                    case 'p':
                        preview = c.getString(R.string.status_pic_arrived);
                        break;
                    case 's':
                        // For system messages, codes "37" and "38" returned by stripPrefix map to
                        // the subscription on-hold and recovered texts; any other code is shown as
                        // returned, and an exception falls back to the raw content.
                        try {
                            final String code = ChatMessageUtils.stripPrefix(content);
                            if (code.equals(String.valueOf(37))) {
                                preview = c.getString(R.string.system_msg_subscription_on_hold);
                            } else if (code.equals(String.valueOf(38))) {
                                preview = c.getString(R.string.system_msg_subscription_recovered);
                            } else {
                                preview = code;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            preview = content;
                        }
                        break;
                    default:
                        preview = c.getString(R.string.please_update_to_see);
                        break;
                }
            } else {
                preview = MessagePreview.getPreview(c, content);
            }
        } else {
            // Null or empty content shows the generic new-message text.
            preview = c.getString(R.string.notif_new_msg);
        }

        final String name = u.displayName(c);


        final Intent intent = new Intent(c, ((TrackingInstant) c.getApplicationContext()).getMainActivityClass());
        intent.setAction("ya.aim");
        intent.setFlags(805306368);
        // Uses the same category layout as the shortcut intent (id, name, type and current millis
        // joined by "_%_"), so it is unique on each call.
        StringBuilder sb = new StringBuilder(id);
        sb.append("_%_");
        sb.append(name);
        sb.append("_%_");
        sb.append(type);
        sb.append("_%_");
        sb.append(System.currentTimeMillis());
        intent.addCategory(sb.toString());
        final long[] vps;
        // Quiet hours suppress vibration here and in the channel pattern created below.
        if (vibrate && !isQuietHours) {
            vps = new long[]{100, 250, 100, 500};
        } else {
            vps = new long[]{0, 0};
        }
        // Inline reply is offered only for non-email ids, unmuted users, an unrestricted network,
        // a nonzero message time and a message of type 0.
        boolean canReply = !AppUtils.isValidEmail(id) && !u.isMuted() && !NetworkCheck.isRestricted(c)
                && msgTime != 0 && ChatMessageUtils.getMessageType(content) == 0;
        final PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        // Below API 26, NotificationManagerCompat returns null here and ignores the create call.
        if (notifyManager.getNotificationChannel("ya_notif") == null) {
            final NotificationChannelCompat.Builder chBuild = new NotificationChannelCompat.Builder("ya_notif", NotificationManagerCompat.IMPORTANCE_HIGH);
            chBuild.setName(c.getString(R.string.app_name_torvavik));
            chBuild.setDescription(c.getString(R.string.notif_new_msg));
            chBuild.setLightsEnabled(true);
            chBuild.setVibrationPattern(vps);
            chBuild.setVibrationEnabled(true);
            notifyManager.createNotificationChannel(chBuild.build());
        }


        NotificationCompat.Builder note = new NotificationCompat.Builder(c, "ya_notif");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(preview);
        note.setStyle(style);
        note.setSmallIcon(R.drawable.statusbar_notif);
        note.setContentIntent(pendingIntent);
        note.setAutoCancel(true);

        note.setTicker(name + ':' + preview);
        note.setVibrate(vps);
        note.setLights(-16711936, 200, 2000);

        // An empty display name shows the send-failed title with blank text.
        if (TextUtils.isEmpty(name)) {
            note.setContentTitle(c.getString(R.string.msg_status_send_failed));
            note.setContentText("");
        } else {
            note.setContentTitle(name);
            note.setContentText(preview);
        }
        if (canReply) {
            final String replyLabel = c.getString(R.string.show_reply_to, name);
            final RemoteInput.Builder rb = new RemoteInput.Builder("ktReply");
            rb.setLabel(replyLabel);
            final RemoteInput remoteInput = rb.build();
            final PendingIntent replyPendingIntent;
            // Below API 24 the reply action just opens the same activity intent; from API 24 it is
            // a broadcast to the receiver class carrying "id_type_msgTime", such as "u1_2_12345".
            // The request code id.hashCode() with FLAG_UPDATE_CURRENT keeps one reply intent per
            // user, and FLAG_MUTABLE lets the system add the typed reply under "ktReply".
            if (VERSION.SDK_INT < 24) {
                replyPendingIntent = PendingIntent.getActivity(c, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                final Intent replyIntent = new Intent("app.torvavik.nmsg");
                replyIntent.setClass(c, ((TrackingInstant) c.getApplicationContext()).getReceiverClass());
                replyIntent.setPackage(c.getPackageName());
                replyIntent.putExtra("app.torvavik.dt", id + "_" + type + "_" + msgTime);
                replyPendingIntent = PendingIntent.getBroadcast(c, id.hashCode(), replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }
            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, c.getString(R.string.reply), replyPendingIntent);
            actionBuilder.addRemoteInput(remoteInput);

            // Added directly to the builder's action-list field.
            note.mActions.add(actionBuilder.build());
        }
        final DeferredNotifier notifier = new DeferredNotifier(u, c, note, canReply, preview, notifyManager);
        // the avatar is loaded synchronously, so keep that work off the main thread
        final boolean shouldDefer;
        if (VERSION.SDK_INT >= 23) {
            shouldDefer = Looper.getMainLooper().isCurrentThread();
        } else {
            shouldDefer = Thread.currentThread() == Looper.getMainLooper().getThread();
        }
        // Off the main thread the notifier runs inline, so the caller blocks until the avatar load
        // and the post finish.
        if (shouldDefer) {
            SessionManager.executor.execute(notifier);
        } else {
            notifier.run();
        }
    }

}
