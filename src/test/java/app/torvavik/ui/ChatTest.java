package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** One-to-one chat between two accounts on the server stand-in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = testsupport.ShadowZoomButtons.class)
public class ChatTest {
    private static final long BORN_1993 = 725846400000L;

    /** Live chat screens follow the chat store, which later tests fill. */
    private static final testsupport.Screens screens = new testsupport.Screens();

    private static ChatActivity chatScreen(Intent open) {
        return screens.open(ChatActivity.class, open);
    }

    @After
    public void signOut() throws InterruptedException {
        screens.leave();
        Users.signOut();
    }

    /**
     * Signs in as me, matched with the other, who has written first, and opens the chat as its row
     * in the conversation list does.
     */
    private static ChatActivity openChat(String fbUser, String me, String other) throws Exception {
        return chatScreen(chatIntent(fbUser, me, other));
    }

    private static Intent chatIntent(String fbUser, String me, String other) throws Exception {
        StandInServer server = StandIn.server();
        server.like(me, other);
        server.like(other, me);
        // a millisecond after the match, whose card is kept under the time it was made
        server.sendMessage(other, me, "hi Mo", System.currentTimeMillis() + 1);
        MainActivity main = Users.signIn(fbUser, "Mo");
        // the partner's profile as the chat reads it, with the language the account has (it may
        // arrive after the profile itself)
        String language = server.account(other).language;
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, other) != null && (language == null
                || language.isEmpty() || language.equals(app.ads.UserProfileLoader.queryProfile(main, other).getLanguage())), 200, 50));
        return new Intent(main, ChatActivity.class).putExtra("app.torvavik.dt", other);
    }

    /** The chat's menu, as the action bar's overflow opens it. */
    private static android.view.Menu menu(ChatActivity chat) throws Exception {
        chat.openOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.lang.reflect.Method menu = ChatActivity.class.getDeclaredMethod("getOptionsMenu");
        menu.setAccessible(true);
        return (android.view.Menu) menu.invoke(chat);
    }

    private static RecyclerView list(ChatActivity chat) {
        return chat.findViewById(android.R.id.list);
    }

    /** The state ("myself") of the stored message with this text in the chat with id, or -1. */
    private static int stateOf(android.content.Context c, String id, String text) {
        try (android.database.Cursor cur = c.getContentResolver().query(provider.ChatHistoryUris.CONTENT_URI,
                new String[]{"myself"}, "title=? and note=?", new String[]{String.valueOf(id.hashCode()), text}, null)) {
            return cur != null && cur.moveToFirst() ? cur.getInt(0) : -1;
        }
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et)).setText(text);
        chat.findViewById(R.id.bt_video_or_send).performClick();
    }

    @Test
    public void aTextIsShownSentMarkedAndArrivesWhileEmptyOnesAreNot() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-1", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-1", me, ava);
        RecyclerView list = list(chat);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2, 100, 50));

        type(chat, "   ");
        type(chat, "hello Ava");
        // shown at once, then sent: the server has it for Ava and the row is marked sent (3)
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 3, 100, 50));
        assertTrue(Waits.until(() -> stateOf(chat, ava, "hello Ava") == 3, 200, 50));
        assertEquals(1, server.eventTypes(ava).stream().filter("n"::equals).count());
        app.torvavik.start.StartRun.picture(chat, "chat");
        // the partner's name row lies below the action bar, and its tap opens the profile
        android.view.View top = chat.findViewById(R.id.layout_top);
        android.view.View bar = chat.findViewById(androidx.appcompat.R.id.action_bar_container);
        int[] topAt = new int[2], barAt = new int[2];
        top.getLocationInWindow(topAt);
        bar.getLocationInWindow(barAt);
        assertTrue(topAt[1] >= barAt[1] + bar.getHeight());
        assertEquals("Ava", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        top.performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(OthersProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ava, profile.getStringExtra("app.torvavik.dt"));

        // too long, and over the day's limit: the code's notices, and the message stays unsent (4)
        Thread.sleep(600);
        String tooLong = new String(new char[StandInServer.LONGEST_MESSAGE + 1]).replace('\0', 'a');
        type(chat, tooLong);
        assertTrue(Waits.until(() -> stateOf(chat, ava, tooLong) == 4, 200, 50));
        assertEquals(chat.getString(R.string.error_daily_limit_reached), ShadowToast.getTextOfLatestToast());
        server.account(me).messagesLeft = 0;
        Thread.sleep(600);
        type(chat, "one more");
        assertTrue(Waits.until(() -> stateOf(chat, ava, "one more") == 4, 200, 50));
        assertEquals(1, server.eventTypes(ava).stream().filter("n"::equals).count());
    }

    @Test
    public void aMessageArrivesInTheOpenChatAndOlderOnesAreInTheHistory() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-2", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-2", me, ava);
        // a long conversation already kept on the phone
        long t = System.currentTimeMillis() - 400000;
        for (int i = 0; i < 320; i++) {
            app.ads.ChatStore.insertMessageWithStatus(chat.getContentResolver(), ava, "old " + i, (short) 2, t + i * 1000);
        }
        RecyclerView list = list(chat);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() >= 300, 200, 50));
        int before = list.getAdapter().getItemCount();

        server.sendMessage(ava, me, "are you there?", System.currentTimeMillis());
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == Math.min(before + 1, 300)
                && stateOf(chat, ava, "are you there?") >= 0, 200, 50));

        // pulling down at the top offers the history, which pages through everything
        chat.onRefresh();
        android.view.View history = chat.findViewById(R.id.bt_view_history);
        assertTrue(history.isShown());
        history.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.velbetro.sayhi.HistoryActivity.class.getName(), open.getComponent().getClassName());
        com.velbetro.sayhi.HistoryActivity pages = Robolectric.buildActivity(com.velbetro.sayhi.HistoryActivity.class, open).setup().get();
        RecyclerView page = pages.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 100, 200, 50));
        android.database.Cursor first = ((app.callbacks.ChatAdapter) page.getAdapter()).getCursor();
        pages.findViewById(android.R.id.selectAll).performClick();
        assertTrue(Waits.until(() -> page.getAdapter().getItemCount() == 23, 200, 50));
        // the page left behind lets go of its rows
        assertTrue(first.isClosed());
        app.torvavik.start.StartRun.picture(pages, "history");
    }

    /** Chooses Camera (0) or Gallery (1) from the picture button's list. */
    private static Intent choosePicture(ChatActivity chat, int item) throws InterruptedException {
        chat.findViewById(R.id.bt_picture).performClick();
        testsupport.Dialogs.pick(item);
        Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null, 40, 50);
        return next[0];
    }

    /** The editor (its stand-in) opens on the picture and hands it back to the chat. */
    private static void throughTheEditor(ChatActivity chat) throws InterruptedException {
        Intent[] edit = new Intent[1];
        assertTrue(Waits.until(() -> (edit[0] = shadowOf(chat).getNextStartedActivity()) != null, 40, 50));
        assertEquals(com.lib.photoeditor.EditImageActivity.class.getName(), edit[0].getComponent().getClassName());
        com.lib.photoeditor.EditImageActivity editor = Robolectric.buildActivity(com.lib.photoeditor.EditImageActivity.class, edit[0]).setup().get();
        shadowOf(chat).receiveResult(edit[0], shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static long picturesTo(String id) {
        try {
            return StandIn.server().eventTypes(id).stream().filter("np"::equals).count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraUploadAndAReceivedOneShows() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-3", me, ava);
        RecyclerView list = list(chat);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2, 100, 50));

        // from the gallery
        java.io.File picture = new java.io.File(chat.getCacheDir(), "gallery.png");
        java.nio.file.Files.write(picture.toPath(), Users.picture(0x00aa88));
        Intent gallery = choosePicture(chat, 1);
        shadowOf(chat).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        throughTheEditor(chat);
        assertTrue(Waits.until(() -> picturesTo(ava) == 1, 200, 50));

        // from the camera
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent shot = choosePicture(chat, 0);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        android.net.Uri output = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            out.write(Users.picture(0xaa0088));
        }
        shadowOf(chat).receiveResult(shot, android.app.Activity.RESULT_OK, null);
        throughTheEditor(chat);
        assertTrue(Waits.until(() -> picturesTo(ava) == 2, 200, 50));
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 4, 100, 50));

        // Ava's picture arrives and shows in the chat
        server.sendPicture(ava, me, "hi-sp2612_" + ava + "_1-jpg", Users.picture(0x8800ff), Users.picture(0x8800ff), System.currentTimeMillis());
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 5, 200, 50));
        list.scrollToPosition(4);
        assertTrue(Waits.until(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(4);
            return row != null && ((android.widget.ImageView) row.itemView.findViewById(android.R.id.text1)).getDrawable() != null;
        }, 200, 50));
        app.torvavik.start.StartRun.picture(chat, "chat-pictures");
    }

    /** Long-presses the row at a position and picks an action from the list. */
    private static android.app.Dialog actOn(ChatActivity chat, int position, int action) {
        RecyclerView list = list(chat);
        list.scrollToPosition(position);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(list.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(list.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.findViewById(android.R.id.list);
        items.performItemClick(items.getAdapter().getView(action, null, items), action, action);
        return menu;
    }

    @Test
    public void aMessageOfAKindThisVersionCannotShowAsksForAnUpdate() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-q", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-q", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-q", me, ava);
        RecyclerView list = list(chat);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2, 100, 50));
        server.sendMessage(ava, me, "Q://quiz", System.currentTimeMillis());
        assertTrue(Waits.until(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
            return row != null && chat.getString(R.string.please_update_to_see).equals(
                    ((android.widget.TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
        }, 200, 50));
    }

    @Test
    public void aTextSharedIntoTheChatIsSentOnceThoughTheScreenIsRecreated() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-r", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-r", "Ava", 1, BORN_1993, 0xcc3366);
        Intent open = chatIntent("chat-me-r", me, ava).putExtra("ya.txt", "see you soon").putExtra("app.torvavik.dt10", true);
        org.robolectric.android.controller.ActivityController<ChatActivity> chat =
                org.robolectric.Robolectric.buildActivity(ChatActivity.class, open).setup();
        try {
            assertTrue(Waits.until(() -> stateOf(chat.get(), ava, "see you soon") == 3, 200, 50));
            chat.recreate();
            Waits.until(() -> false, 20, 50);
            assertEquals(1, server.eventTypes(ava).stream().filter("n"::equals).count());
        } finally {
            chat.pause().stop().destroy();
        }
    }

    @Test
    public void messageActionsCopyShowDetailsDeleteAndResendAFailedOne() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-4", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-4", me, ava);
        RecyclerView list = list(chat);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2, 100, 50));

        actOn(chat, 1, 1);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("hi Mo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        actOn(chat, 1, 0);
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) details.findViewById(R.id.text2)).getText().toString().contains("Ava"));
        details.dismiss();

        // a message the server refused stays failed until it is sent again
        server.account(me).messagesLeft = 0;
        type(chat, "see you");
        assertTrue(Waits.until(() -> stateOf(chat, ava, "see you") == 4, 200, 50));
        server.account(me).messagesLeft = 10;
        // the list shows the failed state before the menu is asked for
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 3, 100, 50));
        Waits.until(() -> false, 10, 50);
        actOn(chat, 2, 3);
        assertTrue(Waits.until(() -> stateOf(chat, ava, "see you") == 3, 200, 50));
        assertEquals(1, server.eventTypes(ava).stream().filter("n"::equals).count());

        actOn(chat, 1, 2);
        assertTrue(Waits.until(() -> stateOf(chat, ava, "hi Mo") == -1 && list.getAdapter().getItemCount() == 2, 200, 50));
    }

    @Test
    public void aTappedPictureShowsZoomsSavesSharesAndDeletes() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-5", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-5", me, ava);
        RecyclerView list = list(chat);
        server.sendPicture(ava, me, "hi-sp2612_" + ava + "_5-jpg", Users.picture(0x8800ff), Users.picture(0x440088), System.currentTimeMillis());
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 3, 200, 50));

        actOn(chat, 2, 1).dismiss();
        // saving wants the whole picture, which opening it fetches
        assertEquals(chat.getString(R.string.click_to_see_first), ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        com.velbetro.sayhi.profile.ImageViewActivity2 viewer = Robolectric.buildActivity(com.velbetro.sayhi.profile.ImageViewActivity2.class, open).setup().get();
        common.customview.ImageViewTouchBase image = viewer.findViewById(android.R.id.icon);
        assertTrue(Waits.until(() -> image.getDrawable() != null, 200, 50));
        float scale = image.getScale();
        image.zoomIn();
        Waits.until(() -> false, 10, 50);
        assertTrue(image.getScale() > scale);
        app.torvavik.start.StartRun.picture(viewer, "picture");

        viewer.findViewById(R.id.bt_save).performClick();
        assertTrue(Waits.until(() -> viewer.getString(R.string.pic_saved).equals(ShadowToast.getTextOfLatestToast()), 100, 50));
        viewer.findViewById(R.id.bt_share).performClick();
        Intent[] started = new Intent[1];
        assertTrue(Waits.until(() -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].getAction()), 100, 50));
        Intent share = started[0];
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.bt_delete).performClick();
        assertTrue(viewer.isFinishing());
        shadowOf(chat).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 2, 200, 50));
    }

    @Test
    public void messagesGoWithTheirTranslationWhileTranslationIsOn() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-6", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-6", "Ava", 1, BORN_1993, 0xcc3366);
        server.account(ava).language = "fr";
        server.addTranslation("fr", "hello Ava", "bonjour Ava");
        ChatActivity chat = openChat("chat-me-6", me, ava);
        android.view.MenuItem translation = menu(chat).findItem(R.id.menu_chat_translation);
        assertTrue(translation.isVisible());
        assertTrue(translation.isChecked());

        type(chat, "hello Ava");
        assertTrue(Waits.until(() -> stateOf(chat, ava, "hello Ava") == 3, 200, 50));
        assertEquals("bonjour Ava", new org.json.JSONObject(server.events(ava, "n").get(0)).getString("d2"));
        // the sent row and a received one show the message with its translation under it
        server.sendMessage(ava, me, "Bonjour Mo", System.currentTimeMillis(), "Hello Mo");
        RecyclerView list = list(chat);
        for (String row : new String[]{"hello Ava\nbonjour Ava", "Bonjour Mo\nHello Mo"}) {
            assertTrue(row, Waits.until(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    android.view.View text = list.getChildAt(i).findViewById(android.R.id.text1);
                    if (text instanceof android.widget.TextView && row.equals(((android.widget.TextView) text).getText().toString())) return true;
                }
                return false;
            }, 200, 50));
        }
        // a translation longer than one read keeps its characters whole where the reads divide it
        String longer = "a" + "\u00e9".repeat(2100);
        server.addTranslation("fr", "more", longer);
        Thread.sleep(600);
        type(chat, "more");
        assertTrue(Waits.until(() -> server.events(ava, "n").size() == 2, 200, 50));
        assertEquals(longer, new org.json.JSONObject(server.events(ava, "n").get(1)).getString("d2"));

        chat.onOptionsItemSelected(translation);
        assertTrue(!translation.isChecked());
        Thread.sleep(600);
        type(chat, "hello Ava");
        assertTrue(Waits.until(() -> server.events(ava, "n").size() == 3, 200, 50));
        assertTrue(!new org.json.JSONObject(server.events(ava, "n").get(2)).has("d2"));
    }

    @Test
    public void reportingBlocksAndEndingTheChatUnmatches() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-7", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-7", "Ava", 1, BORN_1993, 0xcc3366);
        String bea = Users.person("2:chat-b-7", "Bea", 1, BORN_1993, 0xcccc33);
        server.like(bea, me);
        server.like(me, bea);
        ChatActivity chat = openChat("chat-me-7", me, ava);
        // Ava's greeting is shown, and the scroll its arrival posts has run
        assertTrue(Waits.until(() -> list(chat).getAdapter().getItemCount() == 2, 100, 50));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        chat.onOptionsItemSelected(menu(chat).findItem(R.id.menu_chat_report));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // the reasons: one is needed
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        report.findViewById(R.id.bt_action).performClick();
        assertEquals(chat.getString(R.string.error_need_category), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing() && !chat.isFinishing());
        report.findViewById(R.id.tv_spam).performClick();
        ((EditText) report.findViewById(R.id.edit_input)).setText("sells things");
        report.findViewById(R.id.bt_action).performClick();
        assertTrue(Waits.until(chat::isFinishing, 200, 50));
        StandInServer.Report sent = server.reports.get(server.reports.size() - 1);
        assertEquals(ava, sent.target);
        assertEquals("4", sent.category);
        assertEquals("sells things", sent.reason);
        assertTrue(sent.chat.contains("hi Mo"));
        assertTrue(!server.account(me).matches.contains(ava));
        assertEquals(-1, stateOf(chat, ava, "hi Mo"));

        ChatActivity withBea = chatScreen(new Intent(chat, ChatActivity.class).putExtra("app.torvavik.dt", bea));
        withBea.onOptionsItemSelected(menu(withBea).findItem(R.id.menu_chat_end_chat));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(Waits.until(withBea::isFinishing, 200, 50));
        assertTrue(!server.account(me).matches.contains(bea));
    }

    @Test
    public void videoIsOfferedOnlyOnceThePartnerHasWritten() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-10", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-10", "Ava", 1, BORN_1993, 0xcc3366);
        server.account(ava).hobbies = "{\"1\":[\"Running\",\"Skiing\"],\"6\":[\"Jazz\"]}";
        server.like(me, ava);
        server.like(ava, me);
        MainActivity main = Users.signIn("chat-me-10", "Mo");
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, ava) != null, 200, 50));
        ChatActivity chat = chatScreen(new Intent(main, ChatActivity.class).putExtra("app.torvavik.dt", ava));
        // only the match's card: the partner's name and age, and hobbies
        assertTrue(Waits.until(() -> list(chat).getAdapter().getItemCount() == 1 && list(chat).getChildCount() == 1, 100, 50));
        android.view.View card = list(chat).getChildAt(0);
        int age = java.time.Period.between(java.time.Instant.ofEpochMilli(BORN_1993).atZone(java.time.ZoneOffset.UTC).toLocalDate(), java.time.LocalDate.now()).getYears();
        assertEquals("Ava, " + age, ((android.widget.TextView) card.findViewById(R.id.othersinfo_tv)).getText().toString());
        assertEquals("Likes Running, Skiing, Jazz", ((android.widget.TextView) card.findViewById(R.id.othershobby_tv)).getText().toString());
        shadowOf(chat).clickMenuItem(R.id.action_video_chat);
        android.app.Dialog needReply = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(needReply instanceof ChatActivity.NeedReplyDialog);
        app.torvavik.start.StartRun.picture(needReply, "chat-need-reply");
        android.widget.Button ok = needReply.findViewById(android.R.id.button1);
        assertEquals(chat.getString(R.string.ok), ok.getText().toString());
        assertEquals(chat.getString(R.string.need_reply_hint),
                ((android.widget.TextView) ((android.view.ViewGroup) ok.getParent()).getChildAt(0)).getText().toString());
        ok.performClick();
        assertTrue(!needReply.isShowing());

        server.sendMessage(ava, me, "hi Mo", System.currentTimeMillis());
        assertTrue(Waits.until(() -> list(chat).getAdapter().getItemCount() == 2, 200, 50));
        shadowOf(chat).clickMenuItem(R.id.action_video_chat);
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
    }

    @Test
    public void aPinnedShortcutIsConfirmedAndOpensTheChat() throws Exception {
        String me = Users.person("2:chat-me-8", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:chat-a-8", "Ava", 1, BORN_1993, 0xcc3366);
        ChatActivity chat = openChat("chat-me-8", me, ava);
        chat.onOptionsItemSelected(menu(chat).findItem(R.id.menu_chat_create_shotcut));
        android.content.pm.ShortcutManager shortcuts = chat.getSystemService(android.content.pm.ShortcutManager.class);
        assertTrue(Waits.until(() -> !shortcuts.getPinnedShortcuts().isEmpty(), 200, 50));
        android.content.pm.ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals(ava + "_pinned", pinned.getId());

        // the launcher confirms the pin to the receiver the request named
        new com.velbetro.sayhi.receiver.ShortcutReceiver().onReceive(chat, new Intent("shortcut_created"));
        assertEquals(chat.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast());

        // opening the shortcut opens the chat with Ava
        Intent open = pinned.getIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity again = chatScreen(open);
        assertEquals("Ava", ((android.widget.TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theSupportChatSendsTextAndPicturesReportsAnIssueAndOpensHelp() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:chat-me-9", "Mo", 0, BORN_1993, 0x3366cc);
        String support = "reinstate@support.example";
        server.sendFromSupport(support, me, "How can we help?");
        MainActivity main = Users.signIn("chat-me-9", "Mo");
        assertTrue(Waits.until(() -> app.ads.UserProfileLoader.queryProfile(main, support) != null, 200, 50));
        com.velbetro.sayhi.ChatOfficialActivity chat = Robolectric.buildActivity(com.velbetro.sayhi.ChatOfficialActivity.class,
                new Intent(main, com.velbetro.sayhi.ChatOfficialActivity.class).putExtra("app.torvavik.dt", support)).setup().get();
        RecyclerView list = chat.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 200, 50));
        app.torvavik.start.StartRun.picture(chat, "support-chat");

        ((EditText) chat.findViewById(R.id.et)).setText("my photo was removed");
        chat.findViewById(R.id.bt_voice_or_send).performClick();
        assertTrue(Waits.until(() -> server.support.stream().anyMatch(m -> m.startsWith(support + " <- " + me + ": my photo was removed")), 200, 50));

        // a picture for support
        java.io.File picture = new java.io.File(chat.getCacheDir(), "proof.png");
        java.nio.file.Files.write(picture.toPath(), Users.picture(0x00aa88));
        chat.findViewById(android.R.id.secondaryProgress).performClick();
        testsupport.Dialogs.pick(1);
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(Waits.until(() -> server.support.stream().anyMatch(m -> m.startsWith(support + " <- " + me + ": p://")), 200, 50));

        // reporting an issue swaps the input for the report's prompt until the next send
        chat.findViewById(android.R.id.button1).performClick();
        assertTrue(chat.findViewById(android.R.id.progress).isShown());
        chat.findViewById(R.id.bt_voice_or_send).performClick();
        assertTrue(chat.findViewById(android.R.id.primary).isShown());

        chat.findViewById(android.R.id.button2).performClick();
        Intent help = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.velbetro.sayhi.profile.SafetyTipsActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("app.torvavik.dt").startsWith("https://"));
    }
}
