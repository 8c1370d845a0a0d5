package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velbetro.sayhi.profile.AboutActivity;
import com.velbetro.sayhi.profile.AccountActivity;
import com.velbetro.sayhi.profile.SafetyTipsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Settings, the account, about and the safety page, from my profile's settings button. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    private MainActivity main;

    private MyProfileActivity myProfile(String fbUser) throws Exception {
        Users.person("2:" + fbUser, "Mo", 0, BORN_1993, 0x3366cc);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Users.signIn(fbUser, "Mo");
        View profile = main.findViewById(R.id.self_info);
        assertTrue(Waits.until(profile::isShown, 400, 50));
        profile.performClick();
        return Robolectric.buildActivity(MyProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private SettingActivity openSettings(String fbUser) throws Exception {
        MyProfileActivity me = myProfile(fbUser);
        me.findViewById(R.id.setting_btn).performClick();
        return follow(me, SettingActivity.class);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void settingsSwitchVibrationShareAndOpenBillingAboutAndAccount() throws Exception {
        SettingActivity settings = openSettings("set-me-1");
        app.torvavik.start.StartRun.picture(settings, "settings");
        boolean vibrate = app.ads.NotificationHelper.isVibrate();
        settings.findViewById(R.id.tb_vibrate).performClick();
        assertEquals(!vibrate, app.ads.NotificationHelper.isVibrate());
        // kept for the next start, which reads the settings again
        app.ads.NotificationHelper.loadSettings(settings);
        assertEquals(!vibrate, app.ads.NotificationHelper.isVibrate());
        assertEquals(settings.getString(vibrate ? R.string.summary_off_vibrate : R.string.summary_on_vibrate),
                ((TextView) settings.findViewById(R.id.tv_vibrate)).getText().toString());
        // notifications are the system's channel settings from Android 8 on
        assertFalse(settings.findViewById(R.id.notify).isShown());

        settings.findViewById(R.id.tv_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());
        int[] tiles = {R.id.vip1, R.id.vip2, R.id.super_like};
        for (int t = 0; t < 3; t++) {
            settings.findViewById(tiles[t]).performClick();
            Intent billing = shadowOf(settings).getNextStartedActivity();
            assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals(t + 1, billing.getIntExtra("t", 0));
        }
        settings.findViewById(R.id.tv_about).performClick();
        follow(settings, AboutActivity.class);
        settings.findViewById(R.id.tv_account).performClick();
        follow(settings, AccountActivity.class);
    }

    @Test
    public void aRatingPostedAfterTheRateScreenIsRecreatedClosesIt() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:set-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        Users.signIn("set-me-5", "Mo");
        org.robolectric.android.controller.ActivityController<com.velbetro.sayhi.RateListActivity> rate =
                Robolectric.buildActivity(com.velbetro.sayhi.RateListActivity.class).setup();
        rate.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ((androidx.fragment.app.DialogFragment) rate.get().getSupportFragmentManager().findFragmentByTag("rate")).getDialog();
        ((TextView) dialog.findViewById(R.id.et_rate_title)).setText("Nice");
        dialog.findViewById(R.id.btn_commit).performClick();
        assertTrue(Waits.until(() -> server.ratings.contains(me + ": 5 stars, Nice - "), 200, 50));
        assertTrue(Waits.until(rate.get()::isFinishing, 200, 50));
    }

    @Test
    public void loggingOutAfterConfirmingLeadsToTheLoginScreenNextTime() throws Exception {
        SettingActivity settings = openSettings("set-me-2");
        settings.findViewById(R.id.tv_logout).performClick();
        testsupport.Dialogs.confirm(testsupport.Dialogs.ofFragment(settings));
        Intent[] restart = new Intent[1];
        assertTrue(Waits.until(() -> (restart[0] = shadowOf(settings).getNextStartedActivity()) != null, 200, 50));
        assertEquals(MainActivity.class.getName(), restart[0].getComponent().getClassName());
        assertEquals(null, api.BaseRequest.sessionToken);

        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart[0]).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(FirstTimeLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAccountClearsHistoryCancelsADeletionAndADeletionEndsTheAccount() throws Exception {
        StandInServer server = StandIn.server();
        String ava = Users.person("2:set-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        MyProfileActivity me = myProfile("set-me-3");
        String mine = app.ads.ChatPrefs.getHiNo(me);
        server.sendMessage(ava, mine, "hi", System.currentTimeMillis());
        assertTrue(Waits.until(() -> app.ads.ChatStore.countUnread(me.getContentResolver()) == 1, 200, 50));
        me.findViewById(R.id.setting_btn).performClick();
        SettingActivity settings = follow(me, SettingActivity.class);
        settings.findViewById(R.id.tv_account).performClick();
        AccountActivity account = follow(settings, AccountActivity.class);

        account.findViewById(R.id.bt_clear_history).performClick();
        testsupport.Dialogs.confirm(null);
        assertTrue(Waits.until(() -> app.ads.ChatStore.countUnread(me.getContentResolver()) == 0, 100, 50));

        // asked for with a reason, the deletion waits; asked again, it is cancelled
        account.findViewById(R.id.bt_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) last.findViewById(R.id.reason_et)).setText("met her here");
        last.findViewById(R.id.delete_tv).performClick();
        assertTrue(Waits.until(() -> server.deletions.containsKey(mine), 200, 50));
        assertTrue(server.deletions.get(mine).endsWith("met her here"));
        account.findViewById(R.id.bt_delete_account).performClick();
        assertTrue(Waits.until(() -> !server.deletions.containsKey(mine), 200, 50));

        account.findViewById(R.id.bt_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
        assertTrue(Waits.until(() -> server.deletions.containsKey(mine), 200, 50));
        server.runDeletions();
        // the main screen behind hears of it and shows the notice, whose OK wipes and restarts
        Intent[] notice = new Intent[1];
        assertTrue(Waits.until(() -> (notice[0] = shadowOf(main).getNextStartedActivity()) != null
                && GlobalDialogActivity.class.getName().equals(notice[0].getComponent().getClassName()), 200, 50));
        GlobalDialogActivity gone = Robolectric.buildActivity(GlobalDialogActivity.class, notice[0]).setup().get();
        android.app.AlertDialog told = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gone.getString(R.string.account_deleted), shadowOf(told).getMessage().toString());
        testsupport.Dialogs.confirm(told);
        assertEquals(null, api.BaseRequest.sessionToken);
        assertEquals(MainActivity.class.getName(), shadowOf(gone.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.account(mine) == null);
    }

    @Test
    public void aboutOpensTheTermsPageSharesAndWritesFeedback() throws Exception {
        MyProfileActivity me = myProfile("set-me-4");
        me.findViewById(R.id.setting_btn).performClick();
        SettingActivity settings = follow(me, SettingActivity.class);
        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("Torvavik 1.0", ((android.widget.TextView) about.findViewById(R.id.tv_name)).getText().toString());

        about.findViewById(R.id.bt_terms).performClick();
        SafetyTipsActivity terms = follow(about, SafetyTipsActivity.class);
        android.webkit.WebView page = terms.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://docs.example/privacy_policy.html?lan="));

        about.findViewById(R.id.bt_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.bt_feedback).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@chat.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
