package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Matches and conversations, from the main screen's message button. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    private static MessageActivity openMessages(MainActivity main) {
        main.findViewById(R.id.message).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, open).setup().get();
    }

    /** The first view of a type in a tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView list(MessageActivity messages, int id) {
        return messages.findViewById(id);
    }

    private static MessageActivity signInAndOpen(String me) throws Exception {
        return openMessages(Users.signIn(me, "Mo"));
    }

    private static void showTab(MessageActivity messages, int tab) {
        find(messages.getWindow().getDecorView(), com.google.android.material.tabs.TabLayout.class).getTabAt(tab).select();
    }

    private static void match(String a, String b) throws Exception {
        StandIn.server().like(a, b);
        StandIn.server().like(b, a);
    }

    /** The text of a view in the row at a position, scrolled into view. */
    private static String nameAt(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void messageButtonOpensMatchesWithWhoLikesMeAndConversations() throws Exception {
        String me = Users.person("2:msg-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:msg-a-1", "Ava", 1, BORN_1993, 0xcc3366);
        String bea = Users.person("2:msg-b-1", "Bea", 1, BORN_1993, 0xcccc33);
        match(me, ava);
        StandIn.server().like(bea, me);
        MessageActivity messages = signInAndOpen("msg-me-1");

        RecyclerView matches = list(messages, R.id.match_list);
        assertTrue(Waits.until(() -> matches.getAdapter().getItemCount() == 1, 200, 50));
        assertEquals("Ava", nameAt(matches, 0, R.id.item_matchname));
        TextView likes = messages.findViewById(R.id.wholikeme_state_tv);
        assertTrue(Waits.until(likes::isShown, 100, 50));
        assertEquals(messages.getString(R.string.to_be_matched, 1), likes.getText().toString());
        app.torvavik.start.StartRun.picture(messages, "matches");

        // who likes me: Bea's card; a tap without that membership opens its offer
        messages.findViewById(R.id.wholikeme_rl).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        WhoLikeMeActivity who = Robolectric.buildActivity(WhoLikeMeActivity.class, open).setup().get();
        RecyclerView cards = who.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> cards.getAdapter().getItemCount() == 1, 200, 50));
        assertEquals("Bea", nameAt(cards, 0, R.id.tv_name));
        app.torvavik.start.StartRun.picture(who, "who-likes-me");
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent billing = shadowOf(who).getNextStartedActivity();
        assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(2, billing.getIntExtra("t", 0));

    }

    @Test
    public void matchesComeFromTheServerAndFromEventsOpenProfilesAndPageOlderOnes() throws Exception {
        String me = Users.person("2:msg-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        for (int i = 0; i < 22; i++) {
            match(me, Users.person("2:msg-old-2-" + i, "Old" + i, 1, BORN_1993, 0xcc3366));
            Thread.sleep(2);
        }
        MessageActivity messages = signInAndOpen("msg-me-2");
        RecyclerView matches = list(messages, R.id.match_list);
        assertTrue(Waits.until(() -> matches.getAdapter().getItemCount() >= 20, 200, 50));
        // the last row of the first page asks for the older ones
        matches.scrollToPosition(matches.getAdapter().getItemCount() - 1);
        assertTrue(Waits.until(() -> {
            matches.scrollToPosition(matches.getAdapter().getItemCount() - 1);
            return matches.getAdapter().getItemCount() == 22;
        }, 200, 50));

        // a new match arrives as an event while the list is open
        match(me, Users.person("2:msg-new-2", "Newt", 1, BORN_1993, 0x33cc66));
        assertTrue(Waits.until(() -> matches.getAdapter().getItemCount() == 23, 200, 50));
        assertEquals("Newt", nameAt(matches, 0, R.id.item_matchname));

        nameAt(matches, 0, R.id.item_matchname);
        matches.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(messages).getNextStartedActivity();
        assertEquals(OthersProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(StandIn.server().accounts().stream().filter(a -> "Newt".equals(a.name)).findFirst().get().id,
                profile.getStringExtra("app.torvavik.dt"));
    }

    @Test
    public void unmatchingRemovesTheRowAndTheServerUnlinks() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:msg-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:msg-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        match(me, ava);
        MessageActivity messages = signInAndOpen("msg-me-3");
        RecyclerView matches = list(messages, R.id.match_list);
        assertTrue(Waits.until(() -> matches.getAdapter().getItemCount() == 1, 200, 50));

        matches.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Ava", ((TextView) ask.findViewById(android.R.id.title)).getText().toString());
        ask.findViewById(android.R.id.button2).performClick();
        assertTrue(!ask.isShowing());
        matches.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        assertTrue(Waits.until(() -> !server.account(me).matches.contains(ava), 200, 50));
        assertTrue(Waits.until(() -> matches.getAdapter().getItemCount() == 0, 200, 50));
        // with the only match gone, the conversations offer to check out people nearby
        showTab(messages, 1);
        assertTrue(Waits.until(() -> messages.findViewById(R.id.tv_empty_msg) != null
                && messages.findViewById(R.id.tv_empty_msg).isShown(), 200, 50));
    }

    @Test
    public void conversationsShowTheLastMessageAndUnreadCountAndOpenTheChat() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:msg-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:msg-a-4", "Ava", 1, BORN_1993, 0xcc3366);
        match(me, ava);
        MessageActivity messages = signInAndOpen("msg-me-4");
        showTab(messages, 1);
        server.sendMessage(ava, me, "hi Mo", System.currentTimeMillis() + 1);
        assertTrue(Waits.until(() -> messages.findViewById(R.id.message_list) != null
                && list(messages, R.id.message_list).getAdapter().getItemCount() == 1, 200, 50));
        RecyclerView chats = list(messages, R.id.message_list);
        assertEquals("Ava", nameAt(chats, 0, android.R.id.text1));
        assertEquals("hi Mo", nameAt(chats, 0, android.R.id.title));
        android.widget.ImageView unread = chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_unread_view);
        assertTrue(Waits.until(() -> unread.getBackground() != null, 100, 50));

        // a second message updates the row and its count
        server.sendMessage(ava, me, "still there?", System.currentTimeMillis() + 2);
        assertTrue(Waits.until(() -> "still there?".equals(nameAt(chats, 0, android.R.id.title)), 200, 50));
        // the match's card and the two messages
        assertEquals(3, app.ads.ChatStore.countUnread(messages.getContentResolver()));
        app.torvavik.start.StartRun.picture(messages, "conversations");

        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(com.velbetro.sayhi.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ava, chat.getStringExtra("app.torvavik.dt"));
    }

    @Test
    public void anImageSharedFromAnotherAppGoesToThePickedMatch() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:msg-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:msg-a-5", "Ava", 1, BORN_1993, 0xcc3366);
        match(me, ava);
        MainActivity main = Users.signIn("msg-me-5", "Mo");
        java.io.File picture = new java.io.File(main.getCacheDir(), "shared.png");
        java.nio.file.Files.write(picture.toPath(), Users.picture(0x00aa88));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(picture));
        ShareFriendsActivity share = Robolectric.buildActivity(ShareFriendsActivity.class, send).setup().get();
        RecyclerView matches = share.findViewById(R.id.match_list);
        assertTrue(Waits.until(() -> matches.getAdapter().getItemCount() == 1, 200, 50));
        app.torvavik.start.StartRun.picture(share, "share");

        matches.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the chat opens over the main screen
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertEquals(com.velbetro.sayhi.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ava, chat.getStringExtra("app.torvavik.dt"));
        // the picture reaches the server for Ava, who is told of it
        assertTrue(Waits.until(() -> server.eventTypes(ava).contains("np"), 200, 50));
    }
}
