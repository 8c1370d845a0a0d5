package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velbetro.sayhi.profile.SafetyTipsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import api.BaseRequest;
import app.ads.ChatPrefs;
import app.ads.SessionManager;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Waits;

/** The login screen as a user meets it after a fresh install. */
@RunWith(StandInRunner.class)
public class LoginScreenTest {

    @After
    public void reset() throws InterruptedException {
        LoginManager.setTestResult(null, null);
        testsupport.Users.signOut();
    }

    private static FirstTimeLoginActivity openFromLauncher(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FirstTimeLoginActivity.class, login).setup().get();
    }

    private static boolean waitFor(Activity a) throws InterruptedException {
        return Waits.until(a::isFinishing, 300, 50);
    }

    private static FirstTimeLoginActivity signInWithFacebook(MainActivity main, String fbUser) throws Exception {
        LoginManager.setTestResult(new LoginResult(new AccessToken("fb-token", "app", fbUser),
                Collections.emptySet(), Collections.emptySet()), new Profile(fbUser, "Gus", null, "X", "Gus X", null));
        FirstTimeLoginActivity login = openFromLauncher(main);
        login.findViewById(R.id.bt_login_facebook).performClick();
        assertTrue(waitFor(login));
        return login;
    }

    @Test
    public void facebookSignInOfAKnownAccountReturnsToTheMainScreen() throws Exception {
        String id = StandIn.server().createAccount("2:fb-user-9", "Gus", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstTimeLoginActivity login = signInWithFacebook(main, "fb-user-9");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(BaseRequest.sessionToken);
        assertEquals(id, ChatPrefs.getHiNo(login));
        // the launcher gets the login screen's result and stays open as the main screen
        shadowOf(main).receiveResult(new Intent(login, FirstTimeLoginActivity.class), Activity.RESULT_OK,
                shadowOf(login).getResultIntent());
        assertFalse(main.isFinishing());
    }

    @Test
    public void googleSignInOfAKnownAccountEndsSignedIn() throws Exception {
        String id = StandIn.server().createAccount("4:g-user-1", "Ida", 1);
        String payload = android.util.Base64.encodeToString("{\"sub\":\"g-user-1\",\"email\":\"ida@example.org\"}".getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        androidx.credentials.CredentialManager.setTestCredential(new com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.Builder()
                .setId("ida@example.org").setIdToken("h." + payload + ".s").setDisplayName("Ida").build());
        try {
            FirstTimeLoginActivity login = openFromLauncher(Robolectric.buildActivity(MainActivity.class).setup().get());
            login.findViewById(R.id.bt_login_google).performClick();
            assertTrue(waitFor(login));
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals(id, ChatPrefs.getHiNo(login));
        } finally {
            androidx.credentials.CredentialManager.setTestCredential(null);
        }
    }

    @Test
    public void aSecondStartGoesStraightToTheMainScreen() throws Exception {
        StandIn.server().createAccount("2:fb-user-10", "Hal", 0);
        signInWithFacebook(Robolectric.buildActivity(MainActivity.class).setup().get(), "fb-user-10");

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(next == null || !FirstTimeLoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void cancelledSignInStaysOnTheLoginScreen() throws Exception {
        FirstTimeLoginActivity login = openFromLauncher(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.bt_login_facebook).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(login.isFinishing());
        assertNull(BaseRequest.sessionToken);
    }

    @Test
    public void termsLinkOpensTheSafetyPage() {
        FirstTimeLoginActivity login = openFromLauncher(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.tv_terms).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(SafetyTipsActivity.class.getName(), page.getComponent().getClassName());
        assertNotNull(page.getStringExtra("app.torvavik.dt"));
    }
}
