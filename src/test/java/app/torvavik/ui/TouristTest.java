package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.chat.AppUtils;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** The visitor deck, from the login screen's tourist button, without an account. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouristTest {
    private static final long BORN_1993 = 725846400000L;

    /** The login screen of a fresh install finds where the phone is, then the tourist button opens the visit. */
    private static TouristMainActivity openVisitorDeck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Waits.until(() -> AppUtils.cachedLocation != null, 200, 50));
        login.findViewById(R.id.bt_tourist_login).performClick();
        Intent visit = shadowOf(login).getNextStartedActivity();
        assertEquals(TouristMainActivity.class.getName(), visit.getComponent().getClassName());
        TouristMainActivity deck = Robolectric.buildActivity(TouristMainActivity.class, visit).setup().get();
        RecyclerView cards = deck.findViewById(R.id.card_stack_view);
        assertTrue(Waits.until(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0
                && cards.getChildCount() > 0, 300, 50));
        return deck;
    }

    /** The guide shows once the first card is bound, and swiping waits until it is done. */
    private static void finishGuide(TouristMainActivity deck) throws InterruptedException {
        View guide = deck.findViewById(R.id.firstuse_guide_rl);
        Waits.until(guide::isShown, 40, 50);
        for (int i = 0; i < 3 && guide.getVisibility() == View.VISIBLE; i++) deck.findViewById(R.id.gotit_btn).performClick();
    }

    @Test
    public void theVisitorDeckShowsPeopleOfTheCountryWithTheirPhotosAndItsGuide() throws Exception {
        Users.person("2:tour-b-1", "Bea", 1, BORN_1993, 0xcccc33);
        String ava = Users.person("2:tour-a-1", "Ava", 1, BORN_1993, 0xcc3366);
        TouristMainActivity deck = openVisitorDeck();
        RecyclerView cards = deck.findViewById(R.id.card_stack_view);
        TouristMainActivity.CardAdapter adapter = (TouristMainActivity.CardAdapter) cards.getAdapter();
        assertEquals(ava, ((promo.CardItem) adapter.cards.get(0)).uid);
        // the three-step guide shows on first use
        View guide = deck.findViewById(R.id.firstuse_guide_rl);
        assertTrue(Waits.until(guide::isShown, 40, 50));
        app.torvavik.start.StartRun.picture(deck, "tourist");
        for (int i = 0; i < 3; i++) deck.findViewById(R.id.gotit_btn).performClick();
        assertFalse(guide.isShown());
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        android.widget.ImageView front = card.findViewById(android.R.id.icon1);
        android.widget.ImageView back = card.findViewById(android.R.id.icon2);
        assertTrue(Waits.until(() -> (front.getVisibility() == View.VISIBLE ? front : back).getDrawable() != null, 100, 50));
    }

    @Test
    public void messagesAskToLogInAndOkLeadsToTheLoginScreenWhileCancelStays() throws Exception {
        Users.person("2:tour-a-2", "Ava", 1, BORN_1993, 0xcc3366);
        TouristMainActivity deck = openVisitorDeck();
        finishGuide(deck);
        deck.findViewById(R.id.message).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.cancel_tv).performClick();
        assertFalse(ask.isShowing());
        assertFalse(deck.isFinishing());

        // back asks too, and its OK goes back to the login screen
        deck.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(deck.isFinishing());
    }

    @Test
    public void reportAbuseOnACardAsksAReasonThenTakesTheCardOffTheDeck() throws Exception {
        Users.person("2:tour-b-3", "Bea", 1, BORN_1993, 0xcccc33);
        Users.person("2:tour-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        TouristMainActivity deck = openVisitorDeck();
        finishGuide(deck);
        RecyclerView cards = deck.findViewById(R.id.card_stack_view);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_report).performClick();
        Dialog block = ShadowDialog.getLatestDialog();
        assertEquals("Ava", ((android.widget.TextView) block.findViewById(R.id.tv_name)).getText().toString());
        block.findViewById(android.R.id.button1).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // a reason is needed
        report.findViewById(R.id.bt_action).performClick();
        assertEquals(deck.getString(R.string.error_need_category), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        report.findViewById(R.id.tv_spam).performClick();
        report.findViewById(R.id.bt_action).performClick();
        assertFalse(report.isShowing());
        com.yuyakaido.android.cardstackview.CardStackLayoutManager stack =
                (com.yuyakaido.android.cardstackview.CardStackLayoutManager) cards.getLayoutManager();
        assertTrue(Waits.until(() -> stack.getTopPosition() == 1, 40, 50));
    }
}
