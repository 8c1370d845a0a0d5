package app.torvavik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.torvavik.ui.MainActivity;
import app.torvavik.ui.MessageActivity;
import app.torvavik.ui.R;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/**
 * The start command (see README): runs the program in Robolectric against the server stand-in,
 * from the launcher the manifest names through the screens it reaches, and saves a picture of
 * each under target/screens/.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final File SCREENS = new File("target/screens");

    public static void picture(Activity activity, String name) throws Exception {
        picture(activity.getWindow().getDecorView(), name);
        System.out.println("screen " + name + ": " + activity.getClass().getName());
    }

    /** A dialog's window, over a blank screen. */
    public static void picture(android.app.Dialog dialog, String name) throws Exception {
        picture(dialog.getWindow().getDecorView(), name);
    }

    private static void picture(View decor, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // a frame starts the cross-fades of loaded pictures; the picture is a frame after them
        for (int frame = 0; frame < 4; frame++) {
            if (frame == 3) bitmap.eraseColor(0xFFFFFFFF);
            decor.draw(new Canvas(bitmap));
            if (frame < 3) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        }
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        picture(screen, "1-" + launcher.getSimpleName());
        Intent next = shadowOf(screen).getNextStartedActivity();
        Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        picture(Robolectric.buildActivity(c, next).setup().get(), "2-" + c.getSimpleName());

        // a person signs in (Facebook, through its stand-in) among people nearby with photos
        String me = Users.person("2:start-me", "Mo", 0, 631152000000L, 0x3366cc);
        String ava = Users.person("2:start-ava", "Ava", 1, 725846400000L, 0xcc3366, 0x33cc66);
        Users.person("2:start-bea", "Bea", 1, 788918400000L, 0xcccc33);
        StandIn.server().like(ava, me);
        StandIn.server().like(me, ava);
        StandIn.server().sendMessage(ava, me, "Hi Mo!", System.currentTimeMillis() + 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn("start-me", "Mo");
        androidx.recyclerview.widget.RecyclerView deck = main.findViewById(R.id.card_stack_view);
        Waits.until(() -> deck.isShown() && deck.getAdapter() != null && deck.getAdapter().getItemCount() > 0, 400, 50);
        picture(main, "3-MainActivity-deck");
        for (int i = 0; i < 3; i++) main.findViewById(R.id.gotit_btn).performClick();
        picture(main, "4-MainActivity-card");

        main.findViewById(R.id.message).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Waits.until(() -> false, 60, 50);
        picture(messages, "5-MessageActivity");
        Users.signOut();
    }
}
