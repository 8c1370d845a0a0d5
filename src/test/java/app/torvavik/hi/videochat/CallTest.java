package app.torvavik.hi.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.torvavik.hi.R;
import app.torvavik.ui.MainActivity;
import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Video and audio calls between two accounts: the other one is played through the server stand-in. */
@RunWith(StandInRunner.class)
public class CallTest {
    private static final long BORN_1993 = 725846400000L;
    private final testsupport.Screens screens = new testsupport.Screens();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return screens.open(type, intent);
    }

    @After
    public void leave() throws InterruptedException {
        // a new process starts with no call taken on another screen (the answered call's screen
        // would clear it on its return)
        SoloReceivingActivity.callHandledElsewhere = false;
        screens.leave();
        Users.signOut();
    }

    private static void allow(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The phone's connected network. */
    private static void network(int type, int subtype) {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        type, subtype, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Two matched accounts, Ava having written first; signs in as Mo, on Wi-Fi. Returns {me, ava}. */
    private static String[] matched(String tag) throws Exception {
        StandInServer server = StandIn.server();
        // the test host's network is a slow mobile one (EDGE), on which the app turns calls down
        network(android.net.ConnectivityManager.TYPE_WIFI, 0);
        String me = Users.person("2:call-me-" + tag, "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:call-a-" + tag, "Ava", 1, BORN_1993, 0xcc3366);
        server.like(me, ava);
        server.like(ava, me);
        server.sendMessage(ava, me, "hi Mo", System.currentTimeMillis() + 1);
        MainActivity main = Users.signIn("call-me-" + tag, "Mo");
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, ava) != null, 200, 50));
        return new String[]{me, ava};
    }

    /** Places a call to the person as the chat does, and returns the call screen it opens. */
    private MoxiChatActivity dial(String ava, boolean video) throws Exception {
        Intent call = new Intent(RuntimeEnvironment.getApplication(), MoxiActivity.class)
                .putExtra("app.torvavik.dt", "Ava").putExtra("app.torvavik.dt3", ava + "_1")
                .putExtra("app.torvavik.dt4", video).putExtra("app.torvavik.dt8", ",");
        MoxiActivity moxi = open(MoxiActivity.class, call);
        return callScreen(moxi);
    }

    private MoxiChatActivity callScreen(Activity from) throws Exception {
        // the first started are the permission prompts, if any
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        boolean shown = Waits.until(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(MoxiChatActivity.class.getName())) started[0] = next;
            }
            return started[0] != null;
        }, 200, 50);
        assertTrue(shown);
        return open(MoxiChatActivity.class, started[0].intent);
    }

    /** What waits for the account in the call's signalling (fetching it), as text. */
    private static String waiting(String id, String account) {
        try {
            return StandIn.server().joinCall(id, account);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject sdp(String type) throws Exception {
        return new JSONObject().put("e", "aha").put("k", "sdp").put("type", type).put("sdp", "v=0 " + type);
    }

    @Test
    public void aCallFromTheChatAsksBluetoothCameraAndMicrophoneInTurnAndRingsThePartner() throws Exception {
        StandInServer server = StandIn.server();
        String ava = matched("1")[1];
        com.velbetro.sayhi.ChatActivity chat = open(com.velbetro.sayhi.ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.velbetro.sayhi.ChatActivity.class).putExtra("app.torvavik.dt", ava));
        assertTrue(Waits.until(() -> chat.findViewById(android.R.id.list) != null
                && ((androidx.recyclerview.widget.RecyclerView) chat.findViewById(android.R.id.list)).getAdapter().getItemCount() > 1, 200, 50));
        shadowOf(chat).clickMenuItem(R.id.action_video_chat);
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Intent call = shadowOf(chat).getNextStartedActivity();
        MoxiActivity moxi = open(MoxiActivity.class, call);

        for (String permission : new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            ShadowActivity.PermissionsRequest asked = shadowOf(moxi).getLastRequestedPermission();
            assertEquals(permission, asked.requestedPermissions[0]);
            allow(permission);
            moxi.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        MoxiChatActivity screen = callScreen(moxi);
        assertEquals("Ava", ((TextView) screen.findViewById(R.id.tv_name_large)).getText().toString());
        assertTrue(Waits.until(() -> server.events(ava, "aha").stream().anyMatch(e -> e.contains("friendcall")), 200, 50));
        StandInServer.Call rung = server.lastCall(ava);
        assertTrue(rung.video);
        assertEquals(0, rung.state);
    }

    @Test
    public void theInCallScreenMutesSwitchesCameraSwapsViewsAndHangsUpIntoTheHistory() throws Exception {
        StandInServer server = StandIn.server();
        String[] people = matched("2");
        allow(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        MoxiChatActivity screen = dial(people[1], true);
        // Ava answers: her side joins and answers the offer that waits for her
        assertTrue(Waits.until(() -> server.lastCall(people[1]) != null, 200, 50));
        String id = server.lastCall(people[1]).id;
        assertTrue(Waits.until(() -> waiting(id, people[1]).contains("offer"), 200, 50));
        server.sendCallPacket(id, people[1], sdp("answer").toString());
        assertTrue(Waits.until(() -> screen.findViewById(R.id.tv_call_status).getVisibility() == View.GONE, 200, 50));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_exit).getVisibility());

        // mute
        screen.findViewById(R.id.bt_mic).performClick();
        assertFalse(MoxiChatActivity.getPeerClient(screen).isAudioEnabled());
        // the front camera's picture is mirrored, the back camera's is not
        org.webrtc.AHASurfaceViewRenderer pipView = MoxiChatActivity.getPipRenderer(screen), full = MoxiChatActivity.getFullscreenRenderer(screen);
        assertTrue(pipView.isMirror() || full.isMirror());
        screen.findViewById(R.id.bt_camera).performClick();
        assertFalse(pipView.isMirror() || full.isMirror());
        boolean swapped = MoxiChatActivity.isFeedsSwapped(screen);
        // a tap on the small picture swaps the two
        View pip = screen.findViewById(R.id.pip_video_container);
        pip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        pip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(!swapped, MoxiChatActivity.isFeedsSwapped(screen));

        // hang up: Ava hears it, and the call goes into the chat's history with its length
        screen.findViewById(R.id.bt_exit).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(Waits.until(() -> server.lastCall(people[1]).state == 2
                && waiting(id, people[1]).contains("bye"), 200, 50));
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Waits.until(() -> {
            try (android.database.Cursor notes = context.getContentResolver().query(provider.ChatHistoryUris.CONTENT_URI,
                    new String[]{"note"}, "title=" + people[1].hashCode(), null, null)) {
                while (notes != null && notes.moveToNext()) if (notes.getString(0).startsWith("c://4/")) return true;
                return false;
            }
        }, 200, 50));
    }

    @Test
    public void anIncomingCallRingsWithTheCallerAndAnswerOpensTheConnectedCall() throws Exception {
        StandInServer server = StandIn.server();
        String[] people = matched("3");
        allow(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.RECORD_AUDIO);
        String id = server.call(people[1], people[0], false);
        server.joinCall(id, people[1]);
        server.sendCallPacket(id, people[1], sdp("offer").toString());
        SoloReceivingActivity ringing = open(SoloReceivingActivity.class, incoming());
        assertEquals("Ava", ((TextView) ringing.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(ringing.getString(R.string.call_audio), ((TextView) ringing.findViewById(R.id.tv_call_status)).getText().toString());

        ringing.findViewById(R.id.bt_answer).performClick();
        ShadowActivity.IntentForResult answered = shadowOf(ringing).getNextStartedActivityForResult();
        MoxiChatActivity screen = callScreen(open(MoxiActivity.class, answered.intent));
        // the offer that waited is answered: connected, at the ear, the time running
        assertTrue(Waits.until(() -> screen.findViewById(R.id.audio_timer).getVisibility() == View.VISIBLE, 200, 50));
        assertTrue(Waits.until(() -> waiting(id, people[1]).contains("answer"), 200, 50));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.bt_sound_device).performClick();
        assertTrue(audio.isSpeakerphoneOn());
    }

    /** The incoming-call notification's full-screen intent, once it is posted. */
    private static Intent incoming() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] call = new Notification[1];
        assertTrue(Waits.until(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) if (n.fullScreenIntent != null) call[0] = n;
            return call[0] != null;
        }, 200, 50));
        return shadowOf(call[0].fullScreenIntent).getSavedIntent();
    }

    @Test
    public void aDeclinedIncomingCallTellsTheCallerAndAnUnansweredOneStopsRingingAfterHalfAMinute() throws Exception {
        StandInServer server = StandIn.server();
        String[] people = matched("4");
        String id = server.call(people[1], people[0], true);
        SoloReceivingActivity ringing = open(SoloReceivingActivity.class, incoming());
        ringing.findViewById(R.id.bt_decline).performClick();
        assertTrue(ringing.isFinishing());
        assertTrue(Waits.until(() -> server.events(people[1], "aha").stream().anyMatch(e -> e.contains("frienddecline")), 200, 50));
        assertEquals(2, server.calls.get(id).answer);

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        server.call(people[1], people[0], true);
        SoloReceivingActivity unanswered = open(SoloReceivingActivity.class, incoming());
        assertFalse(unanswered.isFinishing());
        // the ring timer is the platform's own, in real time
        assertTrue(Waits.until(unanswered::isFinishing, 700, 50));
    }

    @Test
    public void aCallIsNotRungOnASlowMobileNetworkAndRingsOnALockedPhoneUntilTheCallerHangsUp() throws Exception {
        StandInServer server = StandIn.server();
        String[] people = matched("7");
        // on EDGE the app answers "unavailable" at once
        network(android.net.ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE);
        String slow = server.call(people[1], people[0], true);
        assertTrue(Waits.until(() -> server.calls.get(slow).answer == 2, 200, 50));

        network(android.net.ConnectivityManager.TYPE_WIFI, 0);
        String id = server.call(people[1], people[0], true);
        // the phone's screen is off: the ringing screen takes the whole screen
        shadowOf((android.os.PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        SoloReceivingActivity ringing = open(SoloReceivingActivity.class, incoming());
        assertEquals("Ava", ((TextView) ringing.findViewById(R.id.tv_name)).getText().toString());
        server.leaveCall(id, people[1]);
        assertTrue(Waits.until(ringing::isFinishing, 200, 50));
    }

    @Test
    public void aBusyOrDecliningPartnerIsShownOnTheCallScreenWhichCloses() throws Exception {
        StandInServer server = StandIn.server();
        String[] people = matched("5");
        allow(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.RECORD_AUDIO);
        for (int answer : new int[]{1, 2}) {
            MoxiChatActivity screen = dial(people[1], false);
            String id = server.lastCall(people[1]).id;
            server.refuseCall(id, answer);
            assertTrue(Waits.until(screen::isFinishing, 200, 50));
            assertEquals(screen.getString(answer == 1 ? R.string.user_busy : R.string.call_declined), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aRefusedMicrophoneStopsTheCallWithTheNotice() throws Exception {
        String ava = matched("6")[1];
        allow(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MoxiActivity moxi = open(MoxiActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoxiActivity.class)
                .putExtra("app.torvavik.dt", "Ava").putExtra("app.torvavik.dt3", ava + "_1").putExtra("app.torvavik.dt4", false));
        ShadowActivity.PermissionsRequest asked = shadowOf(moxi).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        moxi.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        // "don't ask again": the notice offers the app's settings; cancel ends the call
        notice.findViewById(R.id.bt_cancel).performClick();
        assertTrue(moxi.isFinishing());
        assertTrue(StandIn.server().lastCall(ava) == null);
    }
}
