package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.velbetro.sayhi.crop.CropImageActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import app.torvavik.hi.FirstTimeNewUsrActivity;
import testsupport.StandInRunner;
import testsupport.Waits;

/** The three steps of the new-user screen: avatar and name, then gender and an adult birthday. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent nextStarted(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 100, 100);
        return next[0];
    }

    /** Goes through the three steps as a user does, checking the refusals on the way. */
    private static void completeSteps(FirstTimeNewUsrActivity screen) throws Exception {
        completeSteps(screen, false);
    }

    private static void completeSteps(FirstTimeNewUsrActivity screen, boolean camera) throws Exception {
        screen.findViewById(R.id.continue_btn).performClick();

        // step 2: a name is needed
        EditText name = screen.findViewById(R.id.inputname_et);
        name.setText(" ");
        screen.findViewById(R.id.continue_btn).performClick();
        assertEquals(screen.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Jo");

        // the avatar comes from the gallery or the camera, through the crop screen
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        android.widget.ImageView avatar = screen.findViewById(android.R.id.icon);
        assertTrue(avatar.isShown() && avatar.getDrawable() != null);
        app.torvavik.start.StartRun.picture(screen, "new-user-avatar");
        avatar.performClick();
        android.widget.ListView choice = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        if (camera) {
            shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            choice.performItemClick(choice.getAdapter().getView(0, null, choice), 0, 0);
            Intent shot = nextStarted(screen);
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
            Uri output = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        } else {
            File picture = new File(screen.getCacheDir(), "gallery.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            choice.performItemClick(choice.getAdapter().getView(1, null, choice), 1, 1);
            Intent gallery = nextStarted(screen);
            assertNotNull(gallery);
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        Intent cropIntent = nextStarted(screen);
        assertEquals(CropImageActivityNew.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivityNew crop = Robolectric.buildActivity(CropImageActivityNew.class, cropIntent).setup().get();
        for (int i = 0; i < 20; i++) {
            // the picture loads in the background first
            idle();
            Thread.sleep(50);
        }
        shadowOf(crop).clickMenuItem(R.id.action_save);
        Waits.until(crop::isFinishing, 100, 100);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), crop.isFinishing());
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        screen.findViewById(R.id.continue_btn).performClick();

        // step 3: under 18 is refused
        DatePicker birthday = screen.findViewById(R.id.datePicker);
        Calendar c = Calendar.getInstance();
        birthday.updateDate(c.get(Calendar.YEAR) - 17, 0, 1);
        screen.findViewById(R.id.continue_btn).performClick();
        assertEquals(screen.getString(R.string.title_birthday_more_than_eighteen), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        birthday.updateDate(c.get(Calendar.YEAR) - 30, 0, 1);
        // a gender change shows the hint once; its button closes it
        ((android.widget.RadioButton) screen.findViewById(R.id.gender_male)).setChecked(true);
        android.app.Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof FirstTimeNewUsrActivity.GenderHintDialog);
        app.torvavik.start.StartRun.picture(hint, "new-user-gender-hint");
        android.widget.Button ok = hint.findViewById(android.R.id.button1);
        assertEquals(screen.getString(R.string.gender_hint),
                ((android.widget.TextView) ((android.view.ViewGroup) ok.getParent()).getChildAt(0)).getText().toString());
        ok.performClick();
        assertFalse(hint.isShowing());
        ((android.widget.RadioButton) screen.findViewById(R.id.gender_female)).setChecked(true);
        assertTrue(ShadowDialog.getLatestDialog() == hint);
        screen.findViewById(R.id.continue_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stepsRefuseAnEmptyNameAndAMinorAndReturnTheProfile() throws Exception {
        FirstTimeNewUsrActivity screen = Robolectric.buildActivity(FirstTimeNewUsrActivity.class,
                new Intent().putExtra("n", "Jo")).setup().get();
        completeSteps(screen);
        Intent profile = shadowOf(screen).getResultIntent();
        assertEquals("Jo", profile.getStringExtra("n"));
        assertEquals(1, profile.getIntExtra("g", -1));
        assertTrue(new File(profile.getStringExtra("ph")).length() > 0);
    }

    @Test
    public void anUnknownSignInRegistersWithTheAvatarAndEndsSignedIn() throws Exception {
        String payload = android.util.Base64.encodeToString("{\"sub\":\"g-new-2\",\"email\":\"kim@example.org\"}".getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        androidx.credentials.CredentialManager.setTestCredential(new com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.Builder()
                .setId("kim@example.org").setIdToken("h." + payload + ".s").setDisplayName("Kim").build());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class, nextStarted(main)).setup().get();
            login.findViewById(R.id.bt_login_google).performClick();
            Intent newUser = nextStarted(login);
            FirstTimeNewUsrActivity screen = Robolectric.buildActivity(FirstTimeNewUsrActivity.class, newUser).setup().get();
            completeSteps(screen, true);
            shadowOf(login).receiveResult(newUser, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
            assertTrue(Waits.until(login::isFinishing, 300, 100));
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            server.StandInServer.Account account = testsupport.StandIn.server().account(app.ads.ChatPrefs.getHiNo(login));
            assertEquals("Jo", account.name);
            for (int i = 0; i < 100 && account.photos.isEmpty(); i++) Thread.sleep(50);
            assertEquals(1, account.photos.size());
        } finally {
            androidx.credentials.CredentialManager.setTestCredential(null);
            testsupport.Users.signOut();
        }
    }
}
