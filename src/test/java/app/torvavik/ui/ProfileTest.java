package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Profiles: mine, its editing, and other people's, against the server stand-in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    /** Signs in and opens my profile from the main screen's profile button, once the deck knows where I am. */
    private static MyProfileActivity openMyProfile(String fbUser) throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn(fbUser, "Mo");
        View profile = main.findViewById(R.id.self_info);
        assertTrue(Waits.until(profile::isShown, 400, 50));
        profile.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyProfileActivity.class, open).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void myProfileShowsMeAndOpensEditSettingsBillingAndMyPhotos() throws Exception {
        Users.person("2:prof-me-1", "Mo", 0, BORN_1993, 0x3366cc, 0x6633cc);
        MyProfileActivity me = openMyProfile("prof-me-1");
        assertEquals("Mo", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        android.widget.ImageView photo = me.findViewById(android.R.id.icon);
        assertTrue(Waits.until(() -> photo.getDrawable() != null, 100, 50));
        app.torvavik.start.StartRun.picture(me, "my-profile");

        me.findViewById(R.id.edit_button).performClick();
        EditActivity edit = follow(me, EditActivity.class);
        app.torvavik.start.StartRun.picture(edit, "edit-profile");
        me.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        int[] tiles = {R.id.vip1, R.id.vip2, R.id.super_like};
        for (int t = 0; t < 3; t++) {
            me.findViewById(tiles[t]).performClick();
            Intent billing = shadowOf(me).getNextStartedActivity();
            assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals(t + 1, billing.getIntExtra("t", 0));
        }
        photo.performClick();
        SelfPhotoViewActivity photos = follow(me, SelfPhotoViewActivity.class);
        RecyclerView strip = photos.findViewById(android.R.id.list);
        assertEquals(2, strip.getAdapter().getItemCount());
        app.torvavik.start.StartRun.picture(photos, "my-photos");
    }
}
