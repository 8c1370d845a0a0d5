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

/** GIFs and stamps in the chat, the smiley panel, and the birthday candle from the message centre. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunTest {
    /** The panel's chosen packs and recent stamps live in statics, which a new process starts without. */
    @org.junit.Before
    public void freshPanelLists() {
        com.velbetro.sayhi.viewhelper.SmileyPanel.SmileyViewModel.getSmileyList().setValue(null);
        com.velbetro.sayhi.viewhelper.SmileyPanel.SmileyViewModel.getRecent().setValue(null);
    }

    /** The screens a test opened; they follow lists the whole process shares. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screens are left, so they stop following the shared lists. */
    @After
    public void signOut() throws InterruptedException {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        screens.clear();
        Users.signOut();
    }

    /**
     * The candle goes out: the phone buzzes its pattern and the animation plays on to its end (the
     * test host stops a looping animation after a pass, so the close button alone proves nothing).
     */
    private static void assertPutOut(BirthdayCandleActivity candle) throws InterruptedException {
        android.os.Vibrator vibrator = (android.os.Vibrator) candle.getSystemService(Context.VIBRATOR_SERVICE);
        com.airbnb.lottie.LottieAnimationView flame = candle.findViewById(android.R.id.icon);
        assertTrue(Waits.until(() -> java.util.Arrays.equals(new long[]{200, 150, 100, 300}, shadowOf(vibrator).getPattern())
                && flame.getProgress() == 1f, 200, 50));
    }

    /** Signs in, and opens the chat with the other account once its profile is stored. */
    private static com.velbetro.sayhi.ChatActivity signInAndOpenChat(String fbUser, String other) throws Exception {
        MainActivity main = Users.signIn(fbUser, "Mo");
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, other) != null, 200, 50));
        return open(com.velbetro.sayhi.ChatActivity.class,
                new Intent(main, com.velbetro.sayhi.ChatActivity.class).putExtra("app.torvavik.dt", other));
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
        assertPutOut(candle);
        View close = candle.findViewById(R.id.bt);
        assertTrue(Waits.until(() -> close.getVisibility() == View.VISIBLE, 100, 50));
        assertEquals(View.VISIBLE, candle.findViewById(android.R.id.text2).getVisibility());
        close.performClick();
        assertTrue(candle.isFinishing());
    }
    /** A small animated GIF of two colours, as a GIF service serves it. */
    private static byte[] gif() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0x33aa66));
        g.fillRect(0, 0, 40, 30);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    @Test
    public void aReceivedGifShowsAndItsViewerFavouritesSavesSharesAndDeletesIt() throws Exception {
        server.StandInServer server = testsupport.StandIn.server();
        String me = Users.person("2:fun-me-2", "Mo", 0, 725846400000L, 0x3366cc);
        String ava = Users.person("2:fun-a-2", "Ava", 1, 725846400000L, 0xcc3366);
        String url = System.getProperty("torvavik.server.photos") + "wave.gif";
        server.keepPicture("wave.gif", gif(), gif());
        server.like(me, ava);
        server.like(ava, me);
        // the GIF between two texts: the viewer offers delete only for a message inside the chat
        server.sendMessage(ava, me, "T://" + url, System.currentTimeMillis() + 1);
        server.sendMessage(ava, me, "fun, right?", System.currentTimeMillis() + 2);
        com.velbetro.sayhi.ChatActivity chat = signInAndOpenChat("fun-me-2", ava);
        RecyclerView list = chat.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null, 200, 50));
        android.widget.ImageView shown = list.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1);
        assertTrue(Waits.until(() -> shown.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable, 200, 50));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(url, open.intent.getStringExtra("app.torvavik.dt"));
        com.velbetro.sayhi.viewhelper.TenorGifViewActivity viewer =
                Robolectric.buildActivity(com.velbetro.sayhi.viewhelper.TenorGifViewActivity.class, open.intent).setup().get();
        android.widget.ImageView like = viewer.findViewById(R.id.bt_like);
        assertTrue(Waits.until(() -> like.isEnabled()
                && ((android.widget.ImageView) viewer.findViewById(android.R.id.icon)).getDrawable() != null, 200, 50));

        // favourite, kept in the local database, and back
        like.performClick();
        assertTrue(Waits.until(() -> like.isEnabled() && shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.gif_bt_fav_on, 200, 50));
        like.performClick();
        assertTrue(Waits.until(() -> like.isEnabled() && shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.gif_bt_fav_off, 200, 50));

        // saved to the gallery, shared as a GIF
        viewer.findViewById(R.id.bt_save).performClick();
        assertTrue(Waits.until(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 200, 50));
        while (shadowOf(viewer).getNextStartedActivity() != null) {
            // what was started before: the viewer itself
        }
        viewer.findViewById(R.id.bt_share).performClick();
        assertTrue(Waits.until(() -> shadowOf(viewer).peekNextStartedActivity() != null, 200, 50));
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());

        // deleted, after confirming: the chat drops the message
        viewer.findViewById(R.id.bt_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();
        assertTrue(viewer.isFinishing());
        shadowOf(chat).receiveResult(open.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2, 200, 50));
    }
    /** The list of the GIF keyboard's page at a position (its fragments are tagged "f" and the position). */
    private static RecyclerView gifPage(com.velbetro.sayhi.ChatActivity chat, int position) {
        androidx.fragment.app.Fragment page = chat.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page == null || page.getView() == null ? null
                : page.getView().findViewById(position == 0 ? R.id.gif_list : android.R.id.list);
    }

    @Test
    public void theGifKeyboardSearchesKeepsRecentAndFavouriteGifsAndALongPressSendsOne() throws Exception {
        server.StandInServer server = testsupport.StandIn.server();
        String me = Users.person("2:fun-me-4", "Mo", 0, 725846400000L, 0x3366cc);
        String ava = Users.person("2:fun-a-4", "Ava", 1, 725846400000L, 0xcc3366);
        server.addGif("catnap", "cat sleep", gif());
        server.addGif("dogrun", "dog run", gif());
        server.like(me, ava);
        server.like(ava, me);
        com.velbetro.sayhi.ChatActivity chat = signInAndOpenChat("fun-me-4", ava);
        chat.findViewById(android.R.id.custom).performClick();
        RecyclerView tabs = (RecyclerView) ((android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(R.id.tmp5)).getChildAt(0)).getChildAt(0);
        assertTrue(Waits.until(() -> tabs.findViewHolderForAdapterPosition(1) != null, 200, 50));
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();

        // no query: the default list, then a search
        assertTrue(Waits.until(() -> gifPage(chat, 0) != null && gifPage(chat, 0).getAdapter().getItemCount() == 2, 200, 50));
        android.widget.EditText search = chat.findViewById(R.id.et_gif_search);
        search.setText("cat");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = gifPage(chat, 0);
        assertTrue(Waits.until(() -> found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null, 200, 50));

        // a tap makes it a favourite, a long press sends it (its share counted with the search word)
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        found.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(Waits.until(() -> server.events(ava, "n").stream().anyMatch(e -> e.contains("gif_catnap"))
                && Integer.valueOf(1).equals(server.gifShares.get("catnap")), 200, 50));
        RecyclerView list = chat.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && ((android.widget.ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1)).getDrawable()
                instanceof com.bumptech.glide.load.resource.gif.GifDrawable, 200, 50));

        // the recent and favourite tabs hold it
        com.google.android.material.tabs.TabLayout pages = chat.findViewById(R.id.gif_tabs);
        for (int position = 1; position <= 2; position++) {
            pages.getTabAt(position).view.performClick();
            int page = position;
            assertTrue(Waits.until(() -> gifPage(chat, page) != null && gifPage(chat, page).getAdapter().getItemCount() == 1, 200, 50));
        }
    }

    @Test
    public void aStampMadeAFavouriteWaitsInTheSmileyPanelAndATapSendsIt() throws Exception {
        server.StandInServer server = testsupport.StandIn.server();
        String me = Users.person("2:fun-me-3", "Mo", 0, 725846400000L, 0x3366cc);
        String ava = Users.person("2:fun-a-3", "Ava", 1, 725846400000L, 0xcc3366);
        server.like(me, ava);
        server.like(ava, me);
        server.sendMessage(ava, me, "W://STAMP_Bob_1", System.currentTimeMillis() + 1);
        com.velbetro.sayhi.ChatActivity chat = signInAndOpenChat("fun-me-3", ava);
        RecyclerView list = chat.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null, 200, 50));

        // the stamp's menu makes it a favourite
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        android.widget.ListView actions = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(chat.getString(R.string.favourite), ((TextView) actions.getAdapter().getView(1, null, actions)).getText().toString());
        actions.performItemClick(actions.getAdapter().getView(1, null, actions), 1, 1);

        // the panel's recent stamps hold it, and a tap sends it
        chat.findViewById(android.R.id.custom).performClick();
        android.view.ViewGroup panel = (android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(R.id.tmp5)).getChildAt(0);
        RecyclerView stamps = (RecyclerView) panel.getChildAt(1);
        assertTrue(Waits.until(() -> stamps.getAdapter().getItemCount() == 1 && stamps.findViewHolderForAdapterPosition(0) != null, 200, 50));
        stamps.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Waits.until(() -> server.events(ava, "n").stream().anyMatch(e -> e.contains("STAMP_Bob_1")), 200, 50));
    }
    @Test
    public void withTheMicrophoneABlowPutsTheCandleOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // a blow: loud 16-bit samples
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = 0;
                    data[i + 1] = 0x40;
                }
                return size;
            }
        });
        try {
            BirthdayCandleActivity candle = open(BirthdayCandleActivity.class, new Intent(context, BirthdayCandleActivity.class));
            TextView prompt = candle.findViewById(android.R.id.text1);
            // the prompt follows the microphone once it is ready
            assertTrue(Waits.until(() -> context.getString(R.string.blow_into_mic).contentEquals(prompt.getText()), 100, 50));
            assertPutOut(candle);
        } finally {
            org.robolectric.shadows.ShadowAudioRecord.clearSource();
        }
    }
}
