package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testsupport.StandInRunner;

@RunWith(StandInRunner.class)
public class LaunchTest {
    @Test
    public void freshInstallOpensTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FirstTimeLoginActivity.class.getName(), next.getComponent().getClassName());
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.bt_login_facebook));
    }
}
