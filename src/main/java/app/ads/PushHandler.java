/*
 * Turns batches of push payloads into local effects. System notices become message-center texts on
 * the chat sink. Signalling events ("aha") update the store, the caches and the broadcasts for
 * calls, matches and super likes. Other events resolve or build the sending user before delivering
 * chat text or queueing a cached write. handleEvents is the instance entry point and dispatches by
 * payload type, while handleSignal and handleSystemMessage are static and take their collaborators
 * as arguments. Call signals embedded in chat text are deduplicated through one static map shared
 * by all instances. Results leave as package-scoped broadcasts, activity starts, store writes or
 * tasks on shared executors.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;
import app.net.request.CallNotifier;
import api.BaseRequest;
import api.ReportTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import promo.ChatUser;
import promo.ContactEntry;
import promo.Group;
import promo.PushPayload;
import app.chat.AppUtils;
import splitinstall.WorkManagerHandle;
import splitinstall.WorkManagers;
import splitinstall.WorkRequestFactory;
import tasks.LocationTask;
import strings.ConcatBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class PushHandler {

    public static final int NONE = 0;

    protected final SessionManager appState;
    protected final Context context;

    /**
     * Receives every chat text and system notice produced by handleEvents, including those routed
     * through handleSystemMessage.
     */
    protected final MessageSender chatSink;

    // Last call signal type handled per timestamp, used to drop duplicates
    private static final HashMap<Long, String> seenEvents = new HashMap<Long, String>();

    public PushHandler(Context context, SessionManager appState, MessageSender chatSink) {
        this.appState = appState;
        this.context = context;
        this.chatSink = chatSink;
    }

    /**
     * Dispatches on the payload's "k" string, and any value not listed does nothing. Any
     * exception, such as a missing key or a failing store call, is printed and swallowed. Writes
     * made before the failure stay in place, for example a stored user with no notification.
     */
    public static void handleSignal(Context context, PushPayload payload) {

        try {
            String event = payload.getString("k");
            // An incoming call gets response code 2 when the videochat module is absent or the
            // network is too weak. It gets code 1 when a phone call is active on API levels below
            // 29. Otherwise the caller is stored and a notification task is queued.
            if (event.equals("friendcall")) {
                // Send time of the call, compared below against corrected local time to reject
                // stale calls.
                long i = payload.getTime();
                String hino = payload.getHino();
                String userid = payload.has("s") ? payload.getString("s") : null;
                WorkManagerHandle workManager = WorkManagers.create(context);
                // The install is only started here; this call is still declined at once with code
                // 2 rather than waiting for it.
                if (!workManager.getInstalledModules().contains("videochat")) {
                    WorkRequestFactory.Builder builder = WorkRequestFactory.newBuilder();
                    builder.addModule("videochat");
                    workManager.startInstall(builder.build());
                    CallNotifier.sendCallResponse(context, hino, userid, 2);
                    return;
                } else {

                    // The busy-line check runs only below API 29; on newer levels it is skipped
                    // and the call proceeds to the network check.
                    if (Build.VERSION.SDK_INT < 29) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int callState = tm.getCallState();
                        if (callState == TelephonyManager.CALL_STATE_OFFHOOK ||
                            callState == TelephonyManager.CALL_STATE_RINGING) {
                            CallNotifier.sendCallResponse(context, hino, userid, 1);
                            return;
                        }
                    }

                    // Decline without a connection or on a low-bandwidth mobile network
                    boolean sendDecline = true;
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // With no active network, or one that is not connected, sendDecline stays
                    // true. A connected network clears it, and only a mobile network with one of
                    // the 2G-era subtypes below sets it again. For example, Wi-Fi or mobile LTE
                    // lets the call proceed.
                    if (info != null && info.isConnected()) {
                        int type = info.getType();
                        int subType = info.getSubtype();
                        sendDecline = false;
                        if (type != ConnectivityManager.TYPE_WIFI && type == ConnectivityManager.TYPE_MOBILE) {
                            switch (subType) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    sendDecline = true;
                                    break;
                                default:
                                    sendDecline = false;
                                    break;
                            }
                        }
                    }
                    if (sendDecline) {
                        CallNotifier.sendCallResponse(context, hino, userid, 2);
                        return;
                    }

                    // Without a data object the call is dropped silently, and no response is sent
                    // to the caller.
                    JSONObject opt = payload.getData();
                    if (opt == null) return;
                    // A gt of 0 marks a video call; any other value is handled as audio and
                    // written as "a" in the descriptor below.
                    int gt = payload.getInt("gt");
                    boolean isVideo = (gt == 0);
                    long noteTime = payload.getTime();

                    // The caller is cached in memory and written to the store before the staleness
                    // check, so even an outdated call leaves the user record updated.
                    Group group = Group.fromJson(opt);
                    ChatUser user = group.getUser();
                    SessionManager.userCache.put(user.id, user);
                    ChatStore.upsertUser(context.getContentResolver(), user);

                    // Server time offset, falling back to the stored one
                    long offset = BaseRequest.timeOffset;
                    // The offset from BaseRequest is used unless it is 0, in which case the value
                    // saved under "toff" in the "rxs" preferences is used (0 if never saved).
                    // Example: a local time of 1,000,100,000 with an offset of 100,000 gives
                    // 1,000,000,000, and a call sent at 999,950,000 is 50,000 ms old and counts as
                    // outdated.
                    long ms = System.currentTimeMillis() - (offset == 0 ? context.getSharedPreferences("rxs", 0).getLong("toff", 0) : offset);
                    // Because of abs, a call stamped more than 45 s in the future is treated the
                    // same way as one more than 45 s old.
                    boolean outdated = Math.abs(ms - i) > 45000;

                    // An outdated call is recorded with status 1 and the method ends there; a live
                    // one is recorded with status 0 and continues.
                    if (outdated) {
                        ChatStore.updateNoteByType(context.getContentResolver(), user.id, isVideo, 1, noteTime, null);
                        return;
                    }
                    Uri uri = ChatStore.updateNoteByType(context.getContentResolver(), user.id, isVideo, 0, noteTime, null);
                    // When a sender id is present it overwrites the global BaseRequest.clientId
                    // before the notification work starts.
                    if (userid != null) {
                        BaseRequest.clientId = userid;
                    }
                    // If the store returns no row Uri, nothing further happens and no notification
                    // task is queued.
                    if (uri == null) return;

                    // Comma-separated call descriptor whose leading "0" matches the call-offer
                    // signal type checked in handleEvents. For example, a video call from user u7
                    // gives "0,u7,<now>,<hino>,v".
                    String extra = "0," + user.id + "," + System.currentTimeMillis() + "," + hino + "," + (isVideo ? "v" : "a");
                    Bundle b = new Bundle();
                    b.putString("app.torvavik.dt2", extra);
                    b.putString("app.torvavik.dt3", user.id);
                    b.putParcelable("app.torvavik.dt4", uri);
                    // The rest of the work runs on SessionManager.executor through BitmapLoadTask,
                    // which gets the descriptor, the user id and the row Uri in the bundle.
                    SessionManager.executor.execute(new BitmapLoadTask(context, group, b, isVideo));
                }

            } else if (event.equals("frienddecline")) {
                // Decline and end-call events become local broadcasts limited to the
                // app.torvavik.hi package. Both then cancel every notification this app has
                // posted.
                String hino = payload.getHino();
                int gt = payload.getInt("gt");
                Intent intent = new Intent("ya.friend.decline");
                intent.putExtra("app.torvavik.dt", hino);
                intent.putExtra("app.torvavik.dt2", gt);
                intent.setPackage("app.torvavik.hi");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                androidx.core.app.NotificationManagerCompat.from(context).cancelAll();

            } else if (event.equals("friendendcall")) {
                String hino = payload.getHino();
                Intent intent = new Intent("ya.friend.remotecel");
                intent.putExtra("app.torvavik.dt", hino);
                intent.setPackage("app.torvavik.hi");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                androidx.core.app.NotificationManagerCompat.from(context).cancelAll();

            } else if (event.equals("matched")) {
                // A match is stored as a contact entry with id -1 and gets a first-match card
                // message. It is notified unless debug mode is on, and is always announced by a
                // local broadcast carrying the entry id and payload id.
                JSONObject opt = payload.getData();
                if (opt == null) return;

                Group group = Group.fromJson(opt);
                // The first gallery photo, if any, becomes the user's image before the user is
                // stored.
                if (group.photos != null && group.photos.size() > 0) {
                    group.getUser().setImg(group.photos.get(0));
                }

                ChatStore.upsertUser(context.getContentResolver(), group.getUser());
                TrackingInstant.groupCache.put(group.getUser().id, group);

                // Only the presence of the "slk" key marks the match as mutual; its value is not
                // read.
                boolean mutual = payload.getJson().has("slk");
                String key = ContactEntry.buildExtra(group.getUser().birthday, mutual);
                ContactEntry item = new ContactEntry(-1, payload.getId(), key, group.getUser());
                ChatStore.upsertItem(context.getContentResolver(), item);

                ChatStore.insertMessageWithStatus(context.getContentResolver(), item.id, "TYPE_FIRSTMATCH_CARD", (short) 0, payload.getTime());

                // In debug mode no notification is shown, but the store writes and the broadcast
                // still happen. When the user has a photo, the work goes to TaskRunner on the
                // executor; otherwise NotificationHelper is called at once with a null image
                // argument.
                if (!TrackingInstant.debugMode) {
                    if (group.getUser().photo != null && group.getUser().photo.length() > 0) {
                        SessionManager.executor.execute(new TaskRunner(context, group, payload, 0));
                    } else {
                        NotificationHelper.showMatchNotification(context, group, payload.getId(), null);
                    }
                }

                Intent intent = new Intent("ya.nlks");
                intent.putExtra("app.torvavik.dt", item.id);
                intent.putExtra("app.torvavik.dt2", payload.getId());
                intent.setPackage("app.torvavik.hi");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } else if (event.equals("exit")) {
                String hino = payload.getString("d");
                Intent intent = new Intent("ya.rmex");
                intent.putExtra("app.torvavik.dt", hino);
                intent.setPackage("app.torvavik.hi");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } else if (event.equals("low")) {
                payload.getJson().optLong("low", 0);
                ExecutorService executor = SessionManager.executor;

            } else if (event.equals("score")) {
                // Only a non-negative "as" value replaces SessionManager.asValue; a missing key
                // yields -1 and leaves the value unchanged.
                int level = payload.getJson().optInt("as", -1);
                if (level >= 0) {
                    SessionManager.asValue = level;
                }

            } else if (event.equals("unlink")) {
                // Without "h" the unlink is ignored. Otherwise the contact items and messages for
                // that hino are deleted before notifying. Unlike the other events this uses a
                // regular context broadcast rather than LocalBroadcastManager, though it is still
                // limited to the package.
                if (payload.has("h")) {
                    String hino = payload.getString("h");
                    ChatStore.deleteItemsByHino(context.getContentResolver(), hino);
                    ChatStore.deleteMessages(context, hino);
                    Intent intent = new Intent("ya.unlink");
                    intent.putExtra("app.torvavik.dt", hino);
                    intent.setPackage("app.torvavik.hi");
                    context.sendBroadcast(intent);
                }

            } else if (event.equals("superlike")) {
                // Follows the matched path with these differences: the entry uses id -2 and is
                // inserted rather than upserted, and its JSON extra holds only the birthday. It
                // also adds no chat message and sends no broadcast.
                JSONObject opt = payload.getData();
                if (opt == null) return;

                Group group = Group.fromJson(opt);
                if (group.photos != null && group.photos.size() > 0) {
                    group.getUser().setImg(group.photos.get(0));
                }

                ChatStore.upsertUser(context.getContentResolver(), group.getUser());

                JSONObject extraJson = new JSONObject();
                extraJson.put("bir", group.getUser().birthday);
                ContactEntry item3 = new ContactEntry(-2, payload.getId(), extraJson.toString(), group.getUser());
                ChatStore.insertItem(context.getContentResolver(), item3);
                TrackingInstant.groupCache.put(group.getUser().id, group);

                String text;
                // Gender 1 selects the female wording; every other value, including unknown ones,
                // gets the male wording.
                if (group.getUser().gender == 1) {
                    text = context.getString(R.string.got_super_like_female);
                } else {
                    text = context.getString(R.string.got_super_like_male);
                }
                if (group.getUser().photo != null && group.getUser().photo.length() > 0) {
                    SessionManager.executor.execute(new LocationTask(context, group, text));
                } else {
                    NotificationHelper.showNotification(context, text, text, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a system notice into message-center text chosen by its "gt" code. Code 5 picks a
     * removal reason from "d", while 29, 37, 38, 7, 8, 9, 14 and 15 each have their own handling,
     * and any other code does nothing. Unlike handleSignal it lets every failure escape, passing
     * checked exceptions through rethrow unwrapped. A bad payload therefore ends handleEvents and
     * leaves the rest of the batch unprocessed.
     */
    public static void handleSystemMessage(Context context, PushPayload payload, MessageSender sender, SessionManager appState) {
        try {
            int gt = payload.getJson().getInt("gt");
            if (gt != 5) {
                // When logged in, the count read from d.slk replaces ChatStore.retryCount, and a
                // parse failure there is only printed. The posted text always names 5, whatever
                // the count.
                if (gt == 29) {
                    long j = payload.getTime();
                    // Superlike
                    ExecutorService executor = SessionManager.executor;
                    if (TrackingInstant.isLoggedIn()) {
                        try {
                            ChatStore.retryCount = payload.getJson().getJSONObject("d").getInt("slk");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String text =
                        context.getString(R.string.get_free_super_likes_succeed, "5");
                    sender.sendEncodedText(AppUtils.getMessageCenterItem(context), text, j);
                    return;
                }
                // Codes 37 and 38 send the code itself, passed through toSecureLink, as a plain
                // text message rather than encoded text.
                if (gt == 37 || gt == 38) {
                    sender.sendTextMessage(AppUtils.getMessageCenterItem(context), ChatMessageUtils.toSecureLink(String.valueOf(gt)), payload.getTime());
                    return;
                } else if (gt == 7) {
                    // Sets bit 4 of ChatStore.lastUpdate and posts the suspension notice. The
                    // session token is then cleared after 5 s, the same wait-and-clear as
                    // DelayedReset.
                    ChatUser item = AppUtils.getMessageCenterItem(context);
                    item.setUpdated(System.currentTimeMillis());
                    long j2 = payload.getTime();
                    ChatStore.lastUpdate |= 4;
                    String text2 = context.getString(R.string.sys_msg_account_suspended, "reinstate@support.example");
                    sender.sendEncodedText(item, text2, j2);
                    // The wait runs on its own thread so this method returns at once. An
                    // interrupted sleep is ignored and the token is still cleared.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                            }
                            BaseRequest.sessionToken = null;
                        }
                    }).start();
                    return;
                } else if (gt == 8) {
                    // A d of -1 or 0 selects one of the two failure texts and also clears the
                    // stored uv timestamp. Any other value counts as success and sets bit 0x10 in
                    // ChatStore.lastUpdate.
                    int i2 = payload.getInt("d");
                    String text3;
                    ChatUser item2 = AppUtils.getMessageCenterItem(context);
                    item2.setUpdated(System.currentTimeMillis());
                    if (i2 == -1) {
                        text3 = context.getString(R.string.msg_verify_avatar_failed_upload_new_avatar);
                        ChatPrefs.clearUvTimestamp(context);
                    } else if (i2 == 0) {
                        text3 = context.getString(R.string.msg_verify_avatar_failed_no_match_new);
                        ChatPrefs.clearUvTimestamp(context);
                    } else {
                        ChatStore.lastUpdate |= 0x10;
                        text3 = context.getString(R.string.msg_verify_avatar_succeed);
                    }
                    sender.sendEncodedText(item2, text3, payload.getTime());
                    return;
                } else if (gt == 9) {
                    // A d of 0 reports a failed deletion as plain error text. Any other value
                    // sends error code 407 and logs out when appState is non-null.
                    if (payload.getInt("d") == 0) {
                        String errText = context.getString(R.string.delete_account_result_failed);
                        sender.sendErrorText(errText);
                    } else {
                        String errText = context.getString(R.string.account_deleted);
                        sender.sendErrorCode(407, errText);
                        if (appState != null) {
                            appState.logout();
                        }
                    }
                } else if (gt == 14) {
                    long j = payload.getTime();
                    String hino = payload.getString("d");
                    ChatUser item = AppUtils.getMessageCenterItem(context);
                    // The "d" string is substituted into the banned-report text.
                    String text = context.getString(R.string.report_abuse_response_banned, hino);
                    sender.sendEncodedText(item, text, j);
                } else if (gt == 15) {
                    long j = payload.getTime();
                    String text = context.getString(R.string.sys_msg_abuse_warning_video);
                    sender.sendEncodedText(AppUtils.getMessageCenterItem(context), text, j);
                }

            } else {
                // Removal reasons 2 to 6 put the matching removal text in front of the general
                // abuse warning, and any other d sends the warning alone. Example: d 4 yields the
                // avatar-removed text followed by the warning.
                String text;
                long j = payload.getTime();
                ChatUser item = AppUtils.getMessageCenterItem(context);
                switch (payload.getInt("d")) {
                    case 2:
                        text = context.getString(R.string.profile_removed_introduction) + context.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 3:
                        text = context.getString(R.string.profile_removed_name) + context.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 4:
                        text = context.getString(R.string.profile_removed_avatar) + context.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 5:
                        text = context.getString(R.string.profile_removed_photo) + context.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 6:
                        text = context.getString(R.string.profile_removed_others) + context.getString(R.string.sys_msg_abuse_warning);
                        break;
                    default:
                        text = context.getString(R.string.sys_msg_abuse_warning);
                        break;
                }
                sender.sendEncodedText(item, text, j);
            }
        } catch (Throwable t) {
            // rethrow always throws, so this throw is never reached. Writing it lets the catch
            // block end in a throw statement.
            throw rethrow(t);
        }
    }

    /**
     * Processes events in list order. Type "o" is skipped, "esm" and "aha" go to the static
     * handlers, and everything else is treated as coming from a user who is looked up or built
     * from the payload. Only "n" and "np" do more than refresh that user's updated time and
     * language. The list is cast unchecked, so an element that is not a PushPayload fails with
     * ClassCastException.
     */
    public final void handleEvents(ArrayList events) {
        for (PushPayload payload: (ArrayList<PushPayload>) events) {

            String eventType = payload.getType();
            payload.toString();
            if (eventType.equals("o")) {
                continue;
            }

            if (eventType.equals("esm")) {
                handleSystemMessage(context, payload, chatSink, appState);
                continue;
            }

            if (eventType.equals("aha")) {
                handleSignal(context, payload);
                continue;
            }

            String from = payload.getFrom();
            ChatUser user = TrackingInstant.getBuddy(context, from);
            // An unknown sender gets a new ChatUser built from the payload's kind and name, plus
            // the image, language and country when present. Senders whose id passes isValidEmail
            // are neither cached nor loaded.
            if (user == null) {
                String friendName = payload.getName();
                int friendKind = payload.getKind();
                user = new ChatUser(friendKind, from, friendName);

                if (payload.has("img")) {
                    user.setImage(payload.getImage());
                }

                if (payload.has("lan")) {
                    user.setLanguage(payload.getString("lan"));
                }
                if (payload.has("c")) {
                    user.setCountry(payload.getString("c"));
                }

                // Load friend asynchronously
                if (!AppUtils.isValidEmail(from)) {
                    // The placeholder is cached before loadProfileOnce is asked to fetch the full
                    // profile, with no callback.
                    SessionManager.userCache.put(from, user);
                    UserProfileLoader loader = UserProfileLoader.getInstance();
                    loader.loadProfileOnce(context, from, null);
                }
            }

            // Every event that reaches this point refreshes the user's updated time in memory,
            // even when no message follows.
            user.setUpdated(System.currentTimeMillis());

            // Update lang if supplied
            if (payload.has("lan")) {
                String lan = payload.getString("lan");
                // The user is written to the store only when the language is new or different. A
                // user just built above already holds the payload language, so no write happens
                // for it.
                if (user.getLanguage() == null || user.getLanguage().length() == 0) {
                    user.setLanguage(lan);
                    ChatStore.upsertUser(context.getContentResolver(), user);
                } else if (!lan.equals(user.getLanguage())) {
                    user.setLanguage(lan);
                    ChatStore.upsertUser(context.getContentResolver(), user);
                }
            }

            if (eventType.equals("n")) {

                String msgPayload = payload.getText();
                if (!TextUtils.isEmpty(msgPayload) && msgPayload.startsWith("X://")) {
                    long ts = payload.getTime();
                    long elapsed = ChatStore.elapsedSinceStart() - ts;
                    // Signals whose time differs from ChatStore.elapsedSinceStart() by more than
                    // 200,000 in either direction are dropped. For example, ts 1,000,000 against
                    // 1,250,000 is 250,000 apart and is skipped before being recorded.
                    if (Math.abs(elapsed) > 200000) {
                        elapsed = ChatStore.elapsedSinceStart();
                        continue;
                    }

                    msgPayload = msgPayload.substring(4);
                    String[] parts = msgPayload.split(",");
                    String type = parts[0];
                    // Skip a signal already handled for this timestamp
                    if (seenEvents.containsKey(ts) && seenEvents.get(ts).equals(type)) {
                        continue;
                    }
                    // The map only grows and keeps the latest type per timestamp. A different type
                    // arriving with the same timestamp replaces the entry and is still handled.
                    seenEvents.put(ts, type);
                    // Call offer. When the videochat module is missing, its install is started, a
                    // ReportTask with code 3 for parts 1 and 2 goes to ChatStore.executor, and no
                    // call screen opens. Parts 1 and 2 must exist, or
                    // ArrayIndexOutOfBoundsException escapes handleEvents.
                    if (type.equals("0")) {
                        WorkManagerHandle workManager = WorkManagers.create(context);
                        if (!workManager.getInstalledModules().contains("videochat")) {
                            WorkRequestFactory.Builder builder = WorkRequestFactory.newBuilder();
                            builder.addModule("videochat");
                            workManager.startInstall(builder.build());

                            String hino = parts[1];
                            String snr = parts[2];
                            ConcatBuilder builder1 = new ConcatBuilder(16);
                            ChatStore.executor.execute(new ReportTask(hino, snr, 3, builder1));

                            continue;
                        }

                        // Show video chat activity to answer the call, preloading user profile
                        UserProfileLoader loader = UserProfileLoader.getInstance();
                        ContentResolver resolver = context.getContentResolver();
                        // If the profile for part 1 is not cached, opening the call screen is
                        // deferred to VideoCallLauncher, which is passed as the profile load's
                        // callback.
                        if (UserProfileLoader.getCachedProfile(resolver, parts[1]) == null) {
                            UserProfileLoader.getInstance().loadProfileOnce(context, parts[1], new VideoCallLauncher(msgPayload, parts, context));
                            continue;
                        }

                        Intent intent = new Intent();
                        intent.setClassName("app.torvavik.hi", "app.torvavik.hi.videochat.SoloReceivingActivity");

                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                        // non-activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("app.torvavik.dt2", msgPayload);
                        intent.putExtra("app.torvavik.dt3", parts[1]);
                        context.startActivity(intent);

                        continue;
                    }

                    if (type.equals("1")) {
                        // The call answers go to the call screen, which listens locally. Other
                        // types are only recorded in seenEvents.
                        Intent intent = new Intent("ya.cancel");
                        intent.setPackage("app.torvavik.hi");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        continue;
                    }

                    // Types 1, 2, 3 and 5 differ only in the action of the local broadcast, and
                    // none of these broadcasts carries extras.
                    if (type.equals("2")) {
                        Intent intent = new Intent("ya.rejected");
                        intent.setPackage("app.torvavik.hi");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        continue;
                    }

                    if (type.equals("3")) {
                        Intent intent = new Intent("ya.bzy");
                        intent.setPackage("app.torvavik.hi");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        continue;
                    }

                    if (type.equals("5")) {
                        Intent intent = new Intent("ya.accped");
                        intent.setPackage("app.torvavik.hi");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    continue;
                }


                if (payload.has("d2")) {
                    long ts = payload.getTime();
                    String type = payload.getString("d2");
                    this.chatSink.sendMessageWithExtra(user, msgPayload, ts, type);
                } else {
                    chatSink.sendTextMessage(user, msgPayload, payload.getTime());
                }

            } else if (eventType.equals("np")) {
                // The "d" string and the timestamp go to CacheWriteTask on
                // SessionManager.executor, together with this handler and the resolved user.
                String base64Text = payload.getString("d");
                long msgTime = payload.getTime();
                ExecutorService executor = SessionManager.executor;
                executor.execute(new CacheWriteTask(this, base64Text, user, msgTime));
            }
        }

    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails. The exact Throwable object reaches the
        // caller with its type and stack trace unchanged.
        throw (T) thrown;
    }
}
