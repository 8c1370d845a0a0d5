package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import testsupport.Deck;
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

    /** Signs in from the launcher and lets the deck load. */
    private static MainActivity openDeck(String me) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Users.signIn(me, "Mo");
        Deck.ready(main);
        return main;
    }

    private static RecyclerView deck(MainActivity main) {
        return Deck.view(main);
    }

    private static MainActivity.CardAdapter cards(MainActivity main) {
        return (MainActivity.CardAdapter) deck(main).getAdapter();
    }

    private static int top(MainActivity main) {
        return Deck.top(main);
    }

    private static void drag(MainActivity main, float dx, float dy) throws InterruptedException {
        Deck.drag(main, dx, dy);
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
        // with no greeting to offer yet, the next match screen asks again
        org.robolectric.Robolectric.buildActivity(GotMatchActivity.class, next[0]).setup();
        java.lang.reflect.Field greetings = app.chat.GreetingLoader.class.getDeclaredField("cachedGreetings");
        greetings.setAccessible(true);
        assertTrue(Waits.until(() -> {
            try {
                return greetings.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 100, 50));
        server.addGreeting("en", "Hello there!");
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

    @Test
    public void aSuperLikeWithNoneLeftAndARewindWithoutMembershipOpenBilling() throws Exception {
        Users.person("2:deck-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        Users.person("2:deck-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        MainActivity main = openDeck("deck-me-3");

        // the card goes back, and billing opens on the super-like offer
        drag(main, 0, -500);
        Waits.until(() -> false, 20, 50);
        assertEquals(0, top(main));
        Intent billing = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(3, billing.getIntExtra("t", 0));

        // rewind is for members: billing opens on the membership offer
        drag(main, -400, 0);
        assertEquals(1, top(main));
        deck(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rewind_button).performClick();
        billing = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(1, billing.getIntExtra("t", 0));
    }

    @Test
    public void aReportedCardLeavesTheDeckAndTheReportReachesTheServer() throws Exception {
        StandInServer server = StandIn.server();
        Users.person("2:deck-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:deck-a-4", "Ava", 1, BORN_1993, 0xcc3366);
        MainActivity main = openDeck("deck-me-4");

        deck(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_report).performClick();
        android.app.Dialog block = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        block.findViewById(android.R.id.button1).performClick();
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // a reason is needed
        report.findViewById(R.id.bt_action).performClick();
        assertEquals(main.getString(R.string.error_need_category), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.tv_spam).performClick();
        ((android.widget.EditText) report.findViewById(R.id.edit_input)).setText("sells things");
        report.findViewById(R.id.bt_action).performClick();

        assertTrue(Waits.until(() -> top(main) == 1, 40, 50));
        assertTrue(Waits.until(() -> !server.reports.isEmpty() && server.reports.get(server.reports.size() - 1).target.equals(ava), 100, 50));
        StandInServer.Report sent = server.reports.get(server.reports.size() - 1);
        assertEquals("4", sent.category);
        assertEquals("sells things", sent.reason);
    }

    @Test
    public void anEmptyDeckShowsItsStateAndRefreshLoadsAgain() throws Exception {
        StandInServer server = StandIn.server();
        for (StandInServer.Account a : server.accounts()) a.country = "";
        Users.person("2:deck-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn("deck-me-5", "Mo");
        View refresh = main.findViewById(R.id.refresh_btn);
        assertTrue(Waits.until(() -> refresh.getVisibility() == View.VISIBLE, 400, 50));
        assertEquals(main.getString(R.string.no_user_nearby), ((android.widget.TextView) main.findViewById(R.id.loading_hint)).getText().toString());

        String ava = Users.person("2:deck-a-5", "Ava", 1, BORN_1993, 0xcc3366);
        refresh.performClick();
        assertTrue(Waits.until(() -> deck(main).getVisibility() == View.VISIBLE && cards(main).getItemCount() == 1, 400, 50));
        assertEquals(ava, cards(main).getCards().get(0).uid);
    }

    @Test
    public void outOfLikesARightSwipeComesBackWithTheOffer() throws Exception {
        String me = Users.person("2:deck-me-6", "Mo", 0, BORN_1993, 0x3366cc);
        Users.person("2:deck-a-6", "Ava", 1, BORN_1993, 0xcc3366);
        StandIn.server().account(me).likesLeft = 0;
        MainActivity main = openDeck("deck-me-6");

        drag(main, 400, 0);
        assertTrue(Waits.until(() -> top(main) == 0, 40, 50));
        assertEquals(main.getString(R.string.error_daily_limit_reached), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent billing = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(1, billing.getIntExtra("t", 0));
    }
    @Test
    public void aFirstStartAsksForTheLocationThenGuidesThroughTheDeck() throws Exception {
        Users.person("2:deck-me-7", "Mo", 0, BORN_1993, 0x3366cc);
        Users.person("2:deck-a-7", "Ava", 1, BORN_1993, 0xcc3366);
        // the guide shows the swipes on the first of two cards
        Users.person("2:deck-b-7", "Bea", 1, BORN_1993, 0xcccc33);
        MainActivity main = Users.signIn("deck-me-7", "Mo");
        // the app's notice comes before the system's question
        assertTrue(Waits.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_action) != null, 200, 50));
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.NSLocationWhenInUseUsageDescription),
                ((android.widget.TextView) notice.findViewById(R.id.message)).getText().toString());
        assertTrue(notice.findViewById(R.id.title).isShown() && !notice.findViewById(R.id.bt_cancel).isShown());
        app.torvavik.start.StartRun.picture(notice, "location-notice");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        notice.findViewById(R.id.bt_action).performClick();

        RecyclerView deck = deck(main);
        assertTrue(Waits.until(() -> deck.getAdapter() != null && deck.getAdapter().getItemCount() > 0, 400, 50));
        View guide = main.findViewById(R.id.firstuse_guide_rl);
        assertTrue(Waits.until(() -> guide.getVisibility() == View.VISIBLE, 100, 50));
        for (int i = 0; i < 3 && guide.getVisibility() == View.VISIBLE; i++) main.findViewById(R.id.gotit_btn).performClick();
        assertTrue(guide.getVisibility() != View.VISIBLE);
    }
}
