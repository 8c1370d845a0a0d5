package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** The special days' fun: the birthday candle from the message centre. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunTest {
    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    /** One accelerometer reading, as the phone gives it. */
    private static void reading(SensorManager sensors, Sensor accelerometer, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void onTheBirthdayTheMessageCentreOffersTheCandleAndAShakePutsItOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Calendar born = Calendar.getInstance();
        born.set(Calendar.YEAR, 1993);
        Users.person("2:fun-me-1", "Mo", 0, born.getTimeInMillis(), 0x3366cc);
        MainActivity main = Users.signIn("fun-me-1", "Mo");
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, "10003") != null, 300, 50));

        // the day's prompt lands in the message centre, whose row opens the candle
        com.velbetro.sayhi.ChatOfficialActivity centre = Robolectric.buildActivity(com.velbetro.sayhi.ChatOfficialActivity.class,
                new Intent(context, com.velbetro.sayhi.ChatOfficialActivity.class).putExtra("app.torvavik.dt", "10003")).setup().get();
        RecyclerView list = centre.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null, 300, 50));
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(BirthdayCandleActivity.class.getName(), open.getComponent().getClassName());

        // without the microphone, a shake puts the candle out; then the tip and the close button show
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        BirthdayCandleActivity candle = Robolectric.buildActivity(BirthdayCandleActivity.class, open).setup().get();
        Waits.until(() -> false, 2, 50);
        assertEquals(context.getString(R.string.shake_phone), ((TextView) candle.findViewById(android.R.id.text1)).getText().toString());
        reading(sensors, accelerometer, 25f, 5f, 9.8f);
        Waits.until(() -> false, 3, 60);
        reading(sensors, accelerometer, 0f, 0f, 9.8f);
        View close = candle.findViewById(R.id.bt);
        assertTrue(Waits.until(() -> close.getVisibility() == View.VISIBLE, 100, 50));
        assertEquals(View.VISIBLE, candle.findViewById(android.R.id.text2).getVisibility());
        close.performClick();
        assertTrue(candle.isFinishing());
    }
}
