package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** The card deck of the main screen for a signed-in user, against accounts on the server stand-in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeckTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    /** Signs in from the launcher, lets the deck load and goes through the first-use guide. */
    private static MainActivity openDeck(String me) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Users.signIn(me, "Mo");
        RecyclerView deck = main.findViewById(R.id.card_stack_view);
        assertTrue(Waits.until(() -> deck.getVisibility() == View.VISIBLE && deck.getAdapter() != null
                && deck.getAdapter().getItemCount() > 0 && deck.getChildCount() > 0, 400, 50));
        for (int i = 0; i < 3; i++) main.findViewById(R.id.gotit_btn).performClick();
        Waits.until(() -> false, 10, 50);
        return main;
    }

    private static RecyclerView deck(MainActivity main) {
        return main.findViewById(R.id.card_stack_view);
    }

    private static MainActivity.CardAdapter cards(MainActivity main) {
        return (MainActivity.CardAdapter) deck(main).getAdapter();
    }

    private static int top(MainActivity main) {
        return MainActivity.getCardLayout(main).getTopPosition();
    }

    /** A finger drags the top card by (dx, dy) and lets go. */
    private static void drag(MainActivity main, float dx, float dy) throws InterruptedException {
        RecyclerView deck = deck(main);
        int before = top(main);
        long down = SystemClock.uptimeMillis();
        float x = deck.getWidth() / 2f;
        float y = deck.getHeight() / 2f;
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Waits.until(() -> top(main) != before, 40, 50);
    }

    @Test
    public void deckShowsOtherAccountsAndTappingFlipsThroughPhotos() throws Exception {
        Users.person("2:deck-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:deck-a-1", "Ava", 1, BORN_1993, 0xcc3366, 0x33cc66);
        MainActivity main = openDeck("deck-me-1");
        View card = deck(main).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(ava, cards(main).getCards().get(0).uid);
        assertEquals("Ava", ((android.widget.TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(String.valueOf(app.chat.AppUtils.getAge(BORN_1993)), ((android.widget.TextView) card.findViewById(R.id.tv_age)).getText().toString());
        android.widget.ImageView front = card.findViewById(android.R.id.icon1);
        android.widget.ImageView back = card.findViewById(android.R.id.icon2);
        // the photo shows in whichever of the two image views is visible
        assertTrue(Waits.until(() -> (front.getVisibility() == View.VISIBLE ? front : back).getDrawable() != null, 100, 50));
        app.torvavik.start.StartRun.picture(main, "deck");

        // the second thumbnail shows the second photo
        ((RecyclerView) card.findViewById(R.id.photo_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, cards(main).getCards().get(0).photoIndex);
    }

    @Test
    public void swipesReachTheServerInBatchesAndALikeBackShowsTheMatch() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:deck-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        String cy = Users.person("2:deck-c-2", "Cy", 1, BORN_1993, 0x99cc33);
        String bea = Users.person("2:deck-b-2", "Bea", 1, BORN_1993, 0xcccc33);
        String ava = Users.person("2:deck-a-2", "Ava", 1, BORN_1993, 0xcc3366);
        server.like(ava, me);
        server.addGreeting("en", "Hello there!");
        MainActivity main = openDeck("deck-me-2");

        drag(main, 400, 0);
        drag(main, -400, 0);
        // two swipes wait for a third
        Thread.sleep(300);
        assertTrue(server.account(me).liked.isEmpty());
        drag(main, 400, 0);
        assertTrue(Waits.until(() -> server.account(me).liked.contains(cy), 100, 50));
        assertTrue(server.account(me).liked.contains(ava));
        assertTrue(server.account(me).passed.contains(bea));

        // Ava liked me first: the match screen opens with a greeting ready to send
        Intent[] next = new Intent[1];
        assertTrue(Waits.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 200, 50));
        assertEquals(GotMatchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(ava, next[0].getStringExtra("app.torvavik.dt"));
        GotMatchActivity match = org.robolectric.Robolectric.buildActivity(GotMatchActivity.class, next[0]).setup().get();
        android.widget.EditText greeting = match.findViewById(R.id.et);
        assertTrue(Waits.until(() -> "Hello there!".equals(greeting.getText().toString()), 100, 50));
        app.torvavik.start.StartRun.picture(match, "match");
        match.findViewById(R.id.tochat_btn).performClick();
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(com.velbetro.sayhi.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ava, chat.getStringExtra("app.torvavik.dt"));
        assertTrue(match.isFinishing());
    }
}
