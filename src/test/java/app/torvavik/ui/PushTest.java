package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Pushes to an account signed in on the phone while the app has no live session, and its notifications. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    private static final long BORN_1993 = 725846400000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    /**
     * Signs in once, and once the session has put the account's tables in place the app goes to
     * the background: its screen and session end, the account stays.
     */
    private static MainActivity signedInThenAway(String fbUser, String me) throws Exception {
        MainActivity main = Users.signIn(fbUser, "Mo");
        assertTrue(Waits.until(() -> app.torvavik.provider.ChatProvider.tableName.equals("notes" + me), 200, 50));
        Users.screen.pause().stop();
        Users.signOut();
        return main;
    }

    private static AHAFirebaseMessagingService service() {
        return Robolectric.setupService(AHAFirebaseMessagingService.class);
    }

    private static void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        service().onMessageReceived(message.build());
    }

    /** A chat message from another account ("n"), sent and received at the given time. */
    private static void chatPush(String from, String name, String text, long time) {
        push("e", "n", "f", from, "n", name, "g", "1", "d", text, "ts", String.valueOf(time), "m", String.valueOf(time));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification showing a text, once it is posted. */
    private Notification shownWith(String text) throws InterruptedException {
        Notification[] found = new Notification[1];
        assertTrue(Waits.until(() -> (found[0] = notifications().stream()
                .filter(n -> text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
                .findFirst().orElse(null)) != null, 100, 50));
        return found[0];
    }

    private int stateOf(String id, String text) {
        try (android.database.Cursor cur = context.getContentResolver().query(provider.ChatHistoryUris.CONTENT_URI,
                new String[]{"myself"}, "title=? and note=?", new String[]{String.valueOf(id.hashCode()), text}, null)) {
            return cur != null && cur.moveToFirst() ? cur.getInt(0) : -1;
        }
    }

    @Test
    public void aChatPushIsStoredAndNotifiedAndItsNotificationOpensTheChat() throws Exception {
        String ava = Users.person("2:push-a-1", "Ava", 1, BORN_1993, 0xcc3366);
        String me = Users.person("2:push-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        signedInThenAway("push-me-1", me);
        long now = System.currentTimeMillis();
        chatPush(ava, "Ava", "hello Mo", now);
        assertEquals(0, stateOf(ava, "hello Mo"));
        Notification shown = shownWith("hello Mo");

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("ya.aim", tapped.getAction());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(com.velbetro.sayhi.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ava, chat.getStringExtra("app.torvavik.dt"));
    }

    @Test
    public void aPicturePushIsFetchedAndARecallPushIsShown() throws Exception {
        StandInServer server = StandIn.server();
        String ava = Users.person("2:push-a-2", "Ava", 1, BORN_1993, 0xcc3366);
        String me = Users.person("2:push-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        signedInThenAway("push-me-2", me);
        String name = "hi-sp2612_" + ava + "_2-jpg";
        server.keepPicture(name, Users.picture(0x8800ff), Users.picture(0x440088));
        push("e", "np", "f", ava, "n", "Ava", "g", "1", "d", name, "ts", String.valueOf(System.currentTimeMillis()));
        assertTrue(Waits.until(() -> stateOf(ava, "p://" + name) == 0, 200, 50));
        assertTrue(new java.io.File(app.ads.ServerUrls.imageDir, name + "_s").length() > 0);

        push("e", "recall", "d", "{\"t\":\"We miss you\",\"m\":\"New people are nearby\"}");
        assertTrue(Waits.until(() -> notifications().stream().anyMatch(n ->
                "New people are nearby".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))), 100, 50));
    }

    @Test
    public void anInlineReplyGoesToTheServerAndIsStored() throws Exception {
        StandInServer server = StandIn.server();
        String ava = Users.person("2:push-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        String me = Users.person("2:push-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        signedInThenAway("push-me-3", me);
        long now = System.currentTimeMillis();
        chatPush(ava, "Ava", "are you there?", now);
        Notification.Action reply = shownWith("are you there?").actions[0];
        assertEquals("ktReply", reply.getRemoteInputs()[0].getResultKey());

        // the reply the user types travels in the action's intent to the receiver it names
        Intent typed = shadowOf(reply.actionIntent).getSavedIntent();
        android.os.Bundle text = new android.os.Bundle();
        text.putCharSequence("ktReply", "yes, here");
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        assertEquals("app.torvavik.nmsg", typed.getAction());
        new com.velbetro.sayhi.receiver.BootReceiver().onReceive(context, typed);
        assertTrue(Waits.until(() -> server.events(ava, "n").stream().anyMatch(e -> e.contains("yes, here")), 400, 50));
        assertTrue(stateOf(ava, "yes, here") >= 0);
        // the answered notification goes
        assertTrue(Waits.until(() -> notifications().stream().noneMatch(n ->
                "are you there?".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))), 100, 50));
    }

    @Test
    public void matchSuperLikeUnlinkAndSystemPushesDoWhatTheyAnnounce() throws Exception {
        String ava = Users.person("2:push-a-4", "Ava", 1, BORN_1993, 0xcc3366);
        String bea = Users.person("2:push-b-4", "Bea", 1, BORN_1993, 0xcccc33);
        String me = Users.person("2:push-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        signedInThenAway("push-me-4", me);
        StandInServer server = StandIn.server();
        String avaJson = server.profileJson(ava);
        int before = notifications().size();
        push("e", "aha", "k", "matched", "f", ava, "d", avaJson, "ts", String.valueOf(System.currentTimeMillis()));
        assertTrue(Waits.until(() -> stateOf(ava, "TYPE_FIRSTMATCH_CARD") == 0, 100, 50));
        assertTrue(Waits.until(() -> notifications().size() == before + 1, 200, 50));

        push("e", "aha", "k", "superlike", "f", bea, "d", server.profileJson(bea), "ts", String.valueOf(System.currentTimeMillis()));
        assertTrue(Waits.until(() -> notifications().size() == before + 2, 200, 50));

        push("e", "aha", "k", "unlink", "f", ava, "h", ava, "ts", String.valueOf(System.currentTimeMillis()));
        assertTrue(Waits.until(() -> stateOf(ava, "TYPE_FIRSTMATCH_CARD") == -1, 100, 50));

        // a system message lands in the message centre's chat
        push("e", "esm", "f", "10003", "gt", "29", "d", "{\"slk\":5}", "ts", String.valueOf(System.currentTimeMillis()));
        assertTrue(Waits.until(() -> {
            try (android.database.Cursor cur = context.getContentResolver().query(provider.ChatHistoryUris.CONTENT_URI,
                    null, "title=?", new String[]{String.valueOf("10003".hashCode())}, null)) {
                return cur != null && cur.getCount() > 0;
            }
        }, 100, 50));
    }

    @Test
    public void aNewPushTokenReachesTheServer() throws Exception {
        String me = Users.person("2:push-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        Users.signIn("push-me-5", "Mo");
        StandInServer server = StandIn.server();
        service().onNewToken("device-token-5");
        assertTrue(Waits.until(() -> "device-token-5".equals(server.pushTokens.get(me)), 200, 50));
    }
    @Test
    public void theMainScreenAsksOnceForTheNotificationPermission() throws Exception {
        Users.person("2:push-me-6", "Mo", 0, BORN_1993, 0x3366cc);
        MainActivity main = Users.signIn("push-me-6", "Mo");
        androidx.fragment.app.DialogFragment hint = (androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("hint_notify_dlg");
        hint.requireView().findViewById(android.R.id.button1).performClick();
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // answered once, the next start does not ask again
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("hint_notify_dlg"));
    }

    @Test
    public void theNotificationsBubbleOpensTheChatAndSendsFromIt() throws Exception {
        StandInServer server = StandIn.server();
        String ava = Users.person("2:push-a-7", "Ava", 1, BORN_1993, 0xcc3366);
        String bea = Users.person("2:push-b-7", "Bea", 1, BORN_1993, 0xcccc33);
        String me = Users.person("2:push-me-7", "Mo", 0, BORN_1993, 0x3366cc);
        signedInThenAway("push-me-7", me);
        long now = System.currentTimeMillis();
        chatPush(ava, "Ava", "bubble me", now);
        Intent bubble = shadowOf(shownWith("bubble me").getBubbleMetadata().getIntent()).getSavedIntent();

        org.robolectric.android.controller.ActivityController<com.velbetro.sayhi.BubbleChatActivity> screen =
                Robolectric.buildActivity(com.velbetro.sayhi.BubbleChatActivity.class, bubble).setup();
        com.velbetro.sayhi.BubbleChatActivity chat = screen.get();
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 100, 50));
        ((android.widget.EditText) chat.findViewById(R.id.et)).setText("from the bubble");
        chat.findViewById(R.id.bt_video_or_send).performClick();
        assertTrue(Waits.until(() -> server.events(ava, "n").stream().anyMatch(e -> e.contains("from the bubble")), 400, 50));

        // Bea's bubble opens in the same screen, and her chat stays when the screen is recreated,
        // which the platform does with the intent the screen last had and its saved state
        chatPush(bea, "Bea", "bubble me too", now + 1000);
        screen.newIntent(shadowOf(shownWith("bubble me too").getBubbleMetadata().getIntent()).getSavedIntent());
        android.os.Bundle saved = new android.os.Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        com.velbetro.sayhi.BubbleChatActivity again =
                Robolectric.buildActivity(com.velbetro.sayhi.BubbleChatActivity.class, chat.getIntent()).setup(saved).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(bea, ((com.velbetro.sayhi.BubbleChatActivity.BubbleChatFragment) again.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getChatId());
    }

    @Test
    public void vibrationFollowsTheSettingsAndAMutedChatIsNotNotified() throws Exception {
        StandInServer server = StandIn.server();
        String ava = Users.person("2:push-a-8", "Ava", 1, BORN_1993, 0xcc3366);
        String bea = Users.person("2:push-b-8", "Bea", 1, BORN_1993, 0xcccc33);
        String me = Users.person("2:push-me-8", "Mo", 0, BORN_1993, 0x3366cc);
        server.like(me, ava);
        server.like(ava, me);
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pre_vibrate", false).putString("pre_sound", "").commit();
        // the session manager the start built has read them before; the next start's reads them
        Users.signOut();

        // the chat with Ava is muted from its menu
        MainActivity main = Users.signIn("push-me-8", "Mo");
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, ava) != null, 200, 50));
        org.robolectric.android.controller.ActivityController<com.velbetro.sayhi.ChatActivity> chat =
                Robolectric.buildActivity(com.velbetro.sayhi.ChatActivity.class,
                        new Intent(main, com.velbetro.sayhi.ChatActivity.class).putExtra("app.torvavik.dt", ava)).setup();
        chat.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_chat_notification).setCheckable(true).setChecked(true));
        chat.pause().stop().destroy();
        Users.screen.pause().stop();
        Users.signOut();

        long now = System.currentTimeMillis();
        chatPush(ava, "Ava", "muted one", now);
        chatPush(bea, "Bea", "hi Mo", now + 1);
        shownWith("hi Mo");
        // the channel the first notification made does not vibrate
        android.app.NotificationChannel channel = ((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotificationChannel("ya_notif");
        assertTrue(java.util.Arrays.equals(new long[]{0, 0}, channel.getVibrationPattern()));
        assertEquals(0, stateOf(ava, "muted one"));
        assertFalse(notifications().stream().anyMatch(n -> "muted one".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void callAnswersOnTheLiveChannelReachTheCallScreensLocalListener() throws Exception {
        StandInServer server = StandIn.server();
        String ava = Users.person("2:push-a-9", "Ava", 1, BORN_1993, 0xcc3366);
        String me = Users.person("2:push-me-9", "Mo", 0, BORN_1993, 0x3366cc);
        Users.signIn("push-me-9", "Mo");
        assertTrue(Waits.until(() -> app.torvavik.provider.ChatProvider.tableName.equals("notes" + me), 200, 50));
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        android.content.IntentFilter answers = new android.content.IntentFilter("ya.rejected");
        answers.addAction("ya.bzy");
        answers.addAction("ya.accped");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        heard.add(intent.getAction());
                    }
                }, answers);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            server.deliver(me, new org.json.JSONObject().put("e", "n").put("f", ava).put("n", "Ava").put("g", 1)
                    .put("d", "X://" + "235".charAt(i) + "," + ava).put("ts", now + i).toString());
        }
        assertTrue(Waits.until(() -> heard.equals(java.util.Arrays.asList("ya.rejected", "ya.bzy", "ya.accped")), 200, 50));
    }
}
