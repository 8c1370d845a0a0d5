package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.ads.SessionManager;
import app.torvavik.ui.FirstTimeLoginActivity;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.R;

/** Accounts on the server stand-in, and signing in to one as a user does from the launcher. */
public final class Users {
    /** The launcher's screen of the latest sign-in, to leave it as a user does. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> screen;

    private Users() {
    }

    /** A solid picture, as a user's photo on the server. */
    public static byte[] picture(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 120, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An account in Norway (where the stand-in places this machine) with one photo per colour. */
    public static String person(String social, String name, int gender, long birthday, int... colours) throws Exception {
        server.StandInServer s = StandIn.server();
        String id = s.createAccount(social, name, gender);
        s.account(id).country = "NO";
        s.account(id).birthday = birthday;
        for (int c : colours) s.addPhoto(id, picture(c));
        return id;
    }

    /**
     * Signs in with Facebook through the login screen the launcher opens on a fresh install, and
     * returns the launcher's screen with the login result handed back, as the main screen.
     */
    public static MainActivity signIn(String fbUser, String name) throws Exception {
        LoginManager.setTestResult(new LoginResult(new AccessToken("fb-token", "app", fbUser),
                Collections.emptySet(), Collections.emptySet()), new Profile(fbUser, name, null, "X", name, null));
        try {
            screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = shadowOf(main).getNextStartedActivity();
            FirstTimeLoginActivity screen = Robolectric.buildActivity(FirstTimeLoginActivity.class, login).setup().get();
            screen.findViewById(R.id.bt_login_facebook).performClick();
            assertTrue(Waits.until(screen::isFinishing, 300, 50));
            shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            return main;
        } finally {
            LoginManager.setTestResult(null, null);
        }
    }

    /**
     * Ends the session once no login is under way, and waits for its polling loop to stop at its next turn: the loop reads the
     * shared session token, so one still asleep would poll with the next test's session.
     */
    public static void signOut() throws InterruptedException {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // a login still under way would set its session after this one ends
        for (int i = 0; i < 200 && loggingIn(session); i++) Thread.sleep(50);
        session.logout();
        for (int i = 0; i < 400 && polling(); i++) Thread.sleep(50);
    }

    private static boolean loggingIn(SessionManager session) {
        try {
            java.lang.reflect.Field flag = SessionManager.class.getDeclaredField("loggingIn");
            flag.setAccessible(true);
            return flag.getBoolean(session);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean polling() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("runSyncLoop")) return true;
            }
        }
        return false;
    }
}
