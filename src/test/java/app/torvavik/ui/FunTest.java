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
        // The test host's native graphics look up their Java classes on first use, which aborts the
        // JVM on a worker thread ("JniConstants: Class not found"); the panel decodes stamps on one.
        try {
            java.io.File first = java.io.File.createTempFile("frame", ".png");
            java.nio.file.Files.write(first.toPath(), frame(0));
            android.graphics.BitmapFactory.decodeFile(first.getAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final testsupport.Screens screens = new testsupport.Screens();

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return screens.open(type, intent);
    }

    @After
    public void signOut() throws InterruptedException {
        screens.leave();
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

    /** A frame of a stamp: a plain picture in one colour. */
    private static byte[] frame(int colour) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(colour));
        g.fillRect(0, 0, 24, 24);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An animation pack on the stand-in's CDN: one stamp of two frames. */
    private static void pack(String name) throws Exception {
        testsupport.StandIn.server().addPack("com.sayhi.plugin." + name, name,
                java.util.Map.of(name + "_1", java.util.List.of(frame(0xcc3333), frame(0x3333cc))));
    }

    /** The smiley panel's tab row and grid, opened from the chat's smiley button. */
    private static RecyclerView[] openPanel(com.velbetro.sayhi.ChatActivity chat) {
        chat.findViewById(android.R.id.custom).performClick();
        android.view.ViewGroup panel = (android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(R.id.tmp5)).getChildAt(0);
        return new RecyclerView[]{(RecyclerView) panel.getChildAt(0), (RecyclerView) panel.getChildAt(1)};
    }

    @Test
    public void aPackChosenInTheCatalogueDownloadsAndItsStampsShowInThePanel() throws Exception {
        server.StandInServer server = testsupport.StandIn.server();
        String me = Users.person("2:fun-me-5", "Mo", 0, 725846400000L, 0x3366cc);
        String ava = Users.person("2:fun-a-5", "Ava", 1, 725846400000L, 0xcc3366);
        pack("Bob");
        server.like(me, ava);
        server.like(ava, me);
        com.velbetro.sayhi.ChatActivity chat = signInAndOpenChat("fun-me-5", ava);
        RecyclerView[] panel = openPanel(chat);
        // recent, GIF, the chosen packs (the panel's list is the process's) and the catalogue's "+"
        int tabs = com.velbetro.sayhi.viewhelper.SmileyPanel.SmileyViewModel.getSmileyList().getValue().size() + 3;
        assertTrue(Waits.until(() -> panel[0].getAdapter().getItemCount() == tabs && panel[0].findViewHolderForAdapterPosition(tabs - 1) != null, 200, 50));
        panel[0].findViewHolderForAdapterPosition(tabs - 1).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        com.velbetro.sayhi.viewhelper.ExploreAnimListActivity catalogue = open(com.velbetro.sayhi.viewhelper.ExploreAnimListActivity.class, open.intent);
        RecyclerView tiles = catalogue.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> tiles.getAdapter().getItemCount() == 37 - tabs + 3 && tiles.findViewHolderForAdapterPosition(0) != null, 200, 50));

        // the first tile is Bob: downloaded, installed, and handed back to the chat
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Waits.until(catalogue::isFinishing, 200, 50));
        assertTrue(app.chat.PluginLoader.isInstalled(catalogue, "com.sayhi.plugin.Bob"));
        shadowOf(chat).receiveResult(open.intent, shadowOf(catalogue).getResultCode(), shadowOf(catalogue).getResultIntent());

        // its tab lists its stamp
        assertTrue(Waits.until(() -> panel[0].getAdapter().getItemCount() == tabs + 1 && panel[0].findViewHolderForAdapterPosition(tabs - 1) != null, 200, 50));
        panel[0].findViewHolderForAdapterPosition(tabs - 1).itemView.performClick();
        assertTrue(Waits.until(() -> panel[1].getAdapter().getItemCount() == 1 && panel[1].findViewHolderForAdapterPosition(0) != null
                && ((android.widget.ImageView) ((android.view.ViewGroup) panel[1].findViewHolderForAdapterPosition(0).itemView).getChildAt(0))
                .getDrawable() instanceof android.graphics.drawable.AnimationDrawable, 200, 50));
    }

    @Test
    public void smileySettingsFromTheCatalogueRemoveAndReorderThePanelsPacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Users.person("2:fun-me-6", "Mo", 0, 725846400000L, 0x3366cc);
        MainActivity main = Users.signIn("fun-me-6", "Mo");
        com.velbetro.sayhi.viewhelper.AnimListActivity.AnimLoadViewModel loads =
                new com.velbetro.sayhi.viewhelper.AnimListActivity.AnimLoadViewModel((android.app.Application) context);
        for (String name : new String[]{"duck", "fear", "nini"}) {
            pack(name);
            androidx.lifecycle.LiveData<app.chat.PluginLoader> loaded = loads.fetchAnim("com.sayhi.plugin." + name);
            assertTrue(Waits.until(() -> loaded.getValue() != null, 200, 50));
        }

        // chosen in the panel
        com.velbetro.sayhi.viewhelper.SmileyPanel.SmileyViewModel.getSmileyList().setValue(new java.util.ArrayList<>(java.util.List.of("duck", "fear", "nini")));
        // the catalogue of the panel offers sorting, which opens the smiley settings
        com.velbetro.sayhi.viewhelper.ExploreAnimListActivity catalogue = open(com.velbetro.sayhi.viewhelper.ExploreAnimListActivity.class,
                new Intent(main, com.velbetro.sayhi.viewhelper.ExploreAnimListActivity.class).putExtra("app.torvavik.dt", true));
        assertTrue(Waits.until(() -> shadowOf(catalogue).getOptionsMenu() != null && shadowOf(catalogue).getOptionsMenu().findItem(1) != null, 200, 50));
        shadowOf(catalogue).clickMenuItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult sort = shadowOf(catalogue).getNextStartedActivityForResult();
        com.velbetro.sayhi.viewhelper.SmileySettingsActivity settings = open(com.velbetro.sayhi.viewhelper.SmileySettingsActivity.class, sort.intent);
        RecyclerView rows = settings.findViewById(R.id.smiley_list);
        assertTrue(Waits.until(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(2) != null, 200, 50));

        // fear removed; in sort mode nini moves above duck
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.smiley_item_btn).performClick();
        assertTrue(Waits.until(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null, 200, 50));
        shadowOf(settings).clickMenuItem(1);
        assertTrue(Waits.until(() -> rows.findViewHolderForAdapterPosition(1) != null, 200, 50));
        new com.velbetro.sayhi.viewhelper.SmileySettingsActivity.TouchCallback((com.velbetro.sayhi.viewhelper.SmileySettingsActivity.SortableAdapter) rows.getAdapter())
                .onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(0));
        settings.onBackPressed();
        shadowOf(catalogue).receiveResult(sort.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(Waits.until(() -> java.util.List.of("nini", "duck").equals(com.velbetro.sayhi.viewhelper.SmileyPanel.SmileyViewModel.getSmileyList().getValue()), 200, 50));
    }

    /** The sticker strip the chat shows above its input, in a popup window of its own. */
    private static RecyclerView stickerStrip(Object windows) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(
                ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                    && ((RecyclerView) view).getAdapter().getClass().getSimpleName().equals("WordAdapter")) return (RecyclerView) view;
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void aTypedWordOffersItsStickersAndATapSendsOne() throws Exception {
        server.StandInServer server = testsupport.StandIn.server();
        String me = Users.person("2:fun-me-7", "Mo", 0, 725846400000L, 0x3366cc);
        String ava = Users.person("2:fun-a-7", "Ava", 1, 725846400000L, 0xcc3366);
        // the English word list on the CDN: a sticker and the words it is offered for
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("words_en_v0.json"));
            out.write("{\"Bob_1\": [\"hi\", \"hello\"]}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        server.putOnCdn("/0WORD/words_en_v0.zip", zip.toByteArray());
        server.like(me, ava);
        server.like(ava, me);
        com.velbetro.sayhi.ChatActivity chat = signInAndOpenChat("fun-me-7", ava);
        // a layout of the chat puts the strip away (the partner's avatar or the match card arriving
        // later), so the word is typed once both show
        RecyclerView list = chat.findViewById(android.R.id.list);
        android.widget.ImageView avatar = chat.findViewById(R.id.iv_icon);
        assertTrue(Waits.until(() -> avatar.getDrawable() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null, 200, 50));

        // the words are read once a process; earlier chats found none
        java.lang.reflect.Field words = app.listeners2.GifSuggestPopup.class.getDeclaredField("wordCache");
        words.setAccessible(true);
        words.set(null, null);
        ((android.widget.EditText) chat.findViewById(R.id.et)).setText("hello");
        assertTrue(Waits.until(() -> stickerStrip(chat.getWindowManager()) != null, 200, 50));
        RecyclerView stickers = stickerStrip(chat.getWindowManager());
        assertTrue(Waits.until(() -> stickers.getAdapter().getItemCount() == 1 && stickers.findViewHolderForAdapterPosition(0) != null, 200, 50));
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Waits.until(() -> server.events(ava, "n").stream().anyMatch(e -> e.contains("STAMP_Bob_1")), 200, 50));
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
