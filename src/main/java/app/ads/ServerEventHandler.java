/*
 * Processes a batch of server push events and turns them into local state changes, stored messages
 * and broadcasts. handleEvents dispatches by type. "esm" system messages go to
 * handleSystemMessage, which writes notices from the message-center user through MessageSender2.
 * "aha" events go to handleAhaEvent, which maintains contact entries and sends intents. Every
 * other type except "o" refreshes the sending user's ChatUser. A JSONException from the loop or
 * from system messages ends the batch, while handleAhaEvent catches its own failures.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import app.chat.AppUtils;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import promo.ChatUser;
import promo.ContactEntry;
import promo.Group;
import promo.PushPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerEventHandler {
    static {
        new HashMap<>();
    }

    protected final Context context;
    /**
     * Only the account-deleted branch uses the session, and it checks for null first.
     */
    protected final SessionManager2 session;
    protected final MessageSender2 sender;

    public ServerEventHandler(Context ctx, SessionManager2 sess, MessageSender2 msgSender) {
        this.session = sess;
        this.context = ctx;
        this.sender = msgSender;
    }

    public final void handleEvents(ArrayList<PushPayload> events) throws JSONException {
        for (PushPayload event : events) {
            // Events are handled in list order, and an exception thrown for one event stops the
            // rest of the batch.
            final String type = event.getType();
            event.toString();

            if (type.equals("o")) {
                continue;
            }

            if (type.equals("esm")) {
                handleSystemMessage(event);
                continue;
            }

            if (type.equals("aha")) {
                handleAhaEvent(event);
                continue;
            }

            // Any other type refreshes the cached record of the sending user
            String uid = event.getUserId();
            // A cached user from TrackingInstant.getBuddy is used when present. Only on null is a
            // user built from the event's gender and nickname plus the optional img, lan and c
            // fields.
            ChatUser user = TrackingInstant.getBuddy(context, uid);
            if (user == null) {
                String nickname = event.getNickname();
                int gender = event.getGender();
                user = new ChatUser(gender, uid, nickname);
                if (event.has("img")) user.setImage(event.getImage());
                if (event.has("lan")) user.setLanguage(event.getString("lan"));
                if (event.has("c")) user.setCountry(event.getString("c"));
                // Users whose id passes AppUtils.isValidEmail are not put into connectionStates.
                if (!AppUtils.isValidEmail(uid)) SessionManager2.connectionStates.put(uid, user);
            }

            // Each event handled here stamps the user with the current time as last active.
            user.setLastActive(System.currentTimeMillis());

            if (event.has("lan")) {
                String lan = event.getString("lan");
                // The language is persisted only when the stored one is empty or differs. A user
                // built just above already holds the event's language, so it is not written here.
                if (user.getLanguage() == null || user.getLanguage().length() == 0) {
                    user.setLanguage(lan);
                    ChatStore.upsertUser(context.getContentResolver(), user);
                } else if (!lan.equals(user.getLanguage())) {
                    user.setLanguage(lan);
                    ChatStore.upsertUser(context.getContentResolver(), user);
                }
            }
        }
    }

    // ── "esm" system messages ─────────────────────────────────────────────────

    private void handleSystemMessage(PushPayload event) throws JSONException {
        // The "gt" field selects the notice. A missing gt throws JSONException, and a value with
        // no case is ignored.
        switch (event.getJson().getInt("gt")) {
            case 5: {
                long ts = event.getTime();
                Context ctx = context;
                ChatUser user = AppUtils.getMessageCenterItem(ctx);
                int abuseType = event.getInt("d");
                String warningMsg;
                // "d" picks a prefix for the general abuse warning: 2 introduction, 3 name, 4
                // avatar, 5 photo, 6 others. For example, d=4 gives profile_removed_avatar
                // followed by sys_msg_abuse_warning, and any other value sends the warning alone.
                switch (abuseType) {
                    case 2:
                        warningMsg = ctx.getString(R.string.profile_removed_introduction) +
                                ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 3:
                        warningMsg = ctx.getString(R.string.profile_removed_name) +
                                ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 4:
                        warningMsg = ctx.getString(R.string.profile_removed_avatar) +
                                ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 5:
                        warningMsg = ctx.getString(R.string.profile_removed_photo) +
                                ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    case 6:
                        warningMsg = ctx.getString(R.string.profile_removed_others) +
                                ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    default:
                        warningMsg = ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                }
                sender.sendMessage(user, warningMsg, ts);
                break;
            }
            case 7: {
                ChatUser supportUser = AppUtils.getMessageCenterItem(context);
                supportUser.setLastActive(System.currentTimeMillis());
                long ts = event.getTime();
                // Sets bit 4 in ChatStore.lastUpdate and keeps the other bits. The suspension
                // notice is then stored and AccountSuspendedTask starts on its own thread.
                ChatStore.lastUpdate |= 4L;
                String accessDeniedEmail = "appeals@helpdesk.example";
                String suspendedMsg = context.getString(R.string.sys_msg_account_suspended, accessDeniedEmail);
                sender.sendMessage(supportUser, suspendedMsg, ts);
                AccountSuspendedTask task = new AccountSuspendedTask();
                new Thread(task).start();
                break;
            }
            case 8: {
                int abstractCode = event.getInt("d");
                ChatUser supportUser = AppUtils.getMessageCenterItem(context);
                supportUser.setLastActive(System.currentTimeMillis());
                String avatarMsg;
                // d=-1 and d=0 select the two failure texts, and both clear the uv timestamp. Any
                // other value sets bit 16 in lastUpdate and reports success.
                if (abstractCode == -1) {
                    avatarMsg = context.getString(R.string.msg_verify_avatar_failed_upload_new_avatar);
                    ChatPrefs.clearUvTimestamp(context);
                } else if (abstractCode == 0) {
                    avatarMsg = context.getString(R.string.msg_verify_avatar_failed_no_match_new);
                    ChatPrefs.clearUvTimestamp(context);
                } else {
                    ChatStore.lastUpdate |= 16L;
                    avatarMsg = context.getString(R.string.msg_verify_avatar_succeed);
                }
                sender.sendMessage(supportUser, avatarMsg, event.getTime());
                break;
            }
            case 9: {
                // d=0 only broadcasts a failure text. Any other value broadcasts code 407 with the
                // account_deleted text and then logs the session out.
                if (event.getInt("d") == 0) {
                    sender.broadcastErrorMessage(context.getString(R.string.delete_account_result_failed));
                } else {
                    sender.broadcastErrorCode(407, context.getString(R.string.account_deleted));
                    SessionManager2 sess = session;
                    if (sess != null) sess.logout();
                }
                break;
            }
            case 14: {
                long ts = event.getTime();
                ChatUser supportUser = AppUtils.getMessageCenterItem(context);
                // The "d" string is formatted into the banned message.
                String bannedMsg = context.getString(R.string.report_abuse_response_banned,
                        event.getString("d"));
                sender.sendMessage(supportUser, bannedMsg, ts);
                break;
            }
            case 15: {
                long ts = event.getTime();
                ChatUser supportUser = AppUtils.getMessageCenterItem(context);
                String warnVideoMsg = context.getString(R.string.sys_msg_abuse_warning_video);
                sender.sendMessage(supportUser, warnVideoMsg, ts);
                break;
            }
            case 37: {
                ChatUser u = AppUtils.getMessageCenterItem(context);
                // The gt number itself, as text, is converted with toSecureLink and stored as the
                // message body.
                String msg = ChatMessageUtils.toSecureLink(String.valueOf(37));
                sender.sendMessage(u, msg, event.getTime());
                break;
            }
            case 38: {
                ChatUser u = AppUtils.getMessageCenterItem(context);
                String msg = ChatMessageUtils.toSecureLink(String.valueOf(38));
                sender.sendMessage(u, msg, event.getTime());
                break;
            }
            case 29: {
                event.getTime();
                ExecutorService executor = SessionManager2.executor;
                // The "slk" value inside the "d" object is copied to ChatStore.retryCount only for
                // a logged-in user. A parse failure is printed, and the case still completes.
                if (TrackingInstant.isLoggedIn()) {
                    try {
                        JSONObject obj = event.getJson().getJSONObject("d");
                        ChatStore.retryCount = obj.getInt("slk");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                AppUtils.getMessageCenterItem(context);
                break;
            }
        }
    }

    // ── "aha" events ──────────────────────────────────────────────────────────

    private void handleAhaEvent(PushPayload event) {
        // All failures here, including JSON errors, are printed and swallowed, so an aha event
        // never stops the batch.
        try {
            final String kind = event.getString("k");

            if (kind.equals("matched")) {
                JSONObject obj = event.getObject();
                // A matched event without an object is dropped before anything is stored.
                if (obj == null) return;

                Group group = Group.fromJson(obj);
                // If any photo URLs exist, the first becomes the user's image before the user is
                // stored and the group is cached under the user id.
                if (group.photoUrls != null && group.photoUrls.size() > 0) {
                    group.getUser().setImg(group.photoUrls.get(0));
                }
                ChatStore.upsertUser(context.getContentResolver(), group.getUser());
                TrackingInstant.groupCache.put(group.getUser().id, group);

                // The entry key is built from the user's country and whether the event JSON has
                // slk. The entry is stored with -1 and the event id, and a TYPE_FIRSTMATCH_CARD
                // message is filed under that key.
                String itemKey = ContactEntry.buildKey(group.getUser().country, event.getJson().has("slk"));

                ChatUser buddy = group.getUser();
                long itemId = event.getId();
                ContactEntry item = new ContactEntry(-1, itemId, itemKey, buddy);

                ChatStore.upsertItem(context.getContentResolver(), item);
                ChatStore.insertMessageWithStatus(context.getContentResolver(),
                        item.key, "TYPE_FIRSTMATCH_CARD",
                        (short) 0, event.getTime());

                // Sent through LocalBroadcastManager, so only receivers registered there in this
                // process see it; ya.rmex goes the same way.
                Intent intent = new Intent("ya.nlks");
                intent.putExtra("app.torvavik.dt", item.key);
                intent.putExtra("app.torvavik.dt2", event.getId());
                intent.setPackage("app.torvavik.hi");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } else if (kind.equals("exit")) {
                String itemKey = event.getString("d");
                Intent intent = new Intent("ya.rmex");
                intent.putExtra("app.torvavik.dt", itemKey);
                intent.setPackage("app.torvavik.hi");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } else if (kind.equals("low")) {
                event.getJson().optLong("low", 0L);
                ExecutorService executor = SessionManager2.executor;

            } else if (kind.equals("score")) {
                // With -1 as the default, a missing or negative "as" leaves accountStatus
                // unchanged.
                int score = event.getJson().optInt("as", -1);
                if (score >= 0) SessionManager2.accountStatus = score;

            } else if (kind.equals("unlink")) {
                // Without an h field the unlink is ignored. With it, entries and messages for that
                // value are deleted, and ya.unlink then goes out through Context.sendBroadcast,
                // not the local manager.
                if (event.has("h")) {
                    String hino = event.getString("h");
                    ChatStore.deleteItemsByHino(context.getContentResolver(), hino);
                    ChatStore.deleteMessages(context, hino);
                    Intent intent = new Intent("ya.unlink");
                    intent.putExtra("app.torvavik.dt", hino);
                    intent.setPackage("app.torvavik.hi");
                    context.sendBroadcast(intent);
                }

            } else {
                kind.equals("superlike");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
