package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.ChatStore;
import server.StandInServer;
import testsupport.Deck;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** The billing screen over the Play Billing stand-in, with purchases validated by the server stand-in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {
    private static final long BORN_1993 = 725846400000L;

    /** The products the store knows, as Play would list them: subscriptions with an intro price for the first. */
    @Before
    public void storeProducts() throws Exception {
        List<ProductDetails> products = new ArrayList<>();
        for (String id : new String[]{"vip", "vip1_3m", "vip1_1y", "vip2", "vip2_3m", "vip2_1y"}) {
            String intro = id.equals("vip") || id.equals("vip2")
                    ? "{\"formattedPrice\":\"$0.99\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"billingCycleCount\":1,\"recurrenceMode\":2},"
                    : "";
            products.add(new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"o-" + id
                    + "\",\"pricingPhases\":[" + intro + "{\"formattedPrice\":\"$9.99\",\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":1}]}]}"));
        }
        for (String id : new String[]{"super_like_5", "super_like_25", "super_like_60"}) {
            products.add(new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":"
                    + "{\"formattedPrice\":\"$" + id.substring(11) + ".00\",\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\"}}"));
        }
        BillingClient.setTestProductDetails(products);
    }

    @After
    public void reset() throws InterruptedException {
        BillingClient.clearTestState();
        Users.signOut();
    }

    private static Purchase purchase(String product, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"app.torvavik.ui\",\"productId\":\"" + product
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0,\"acknowledged\":false}", "c2lnbmVkLWJ5LXRoZS1zdG9yZQ==");
    }

    private static BillingNewActivity openBilling(MainActivity from, int type) {
        return Robolectric.buildActivity(BillingNewActivity.class,
                new Intent(from, BillingNewActivity.class).putExtra("t", type)).setup().get();
    }

    private static View dialog(BillingNewActivity billing, String tag) throws InterruptedException {
        Waits.until(() -> billing.getSupportFragmentManager().findFragmentByTag(tag) != null, 40, 50);
        DialogFragment f = (DialogFragment) billing.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getView();
    }

    /** The plans of an offer; an introductory offer shown first is closed to reach them. */
    private static View plans(BillingNewActivity billing) throws InterruptedException {
        Waits.until(() -> billing.getSupportFragmentManager().findFragmentByTag("billdlg") != null
                || billing.getSupportFragmentManager().findFragmentByTag("introbilldlg") != null, 40, 50);
        if (billing.getSupportFragmentManager().findFragmentByTag("introbilldlg") != null) {
            View intro = dialog(billing, "introbilldlg");
            assertTrue(Waits.until(() -> !intro.findViewById(android.R.id.progress).isShown(), 100, 50));
            intro.findViewById(R.id.closeButton).performClick();
        }
        return dialog(billing, "billdlg");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachOfferListsItsProductsAndTheIntroOfferShowsWithoutPremium() throws Exception {
        Users.person("2:bill-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        MainActivity main = Users.signIn("bill-me-1", "Mo");
        for (int t = 1; t <= 3; t++) {
            BillingNewActivity billing = openBilling(main, t);
            View offer = plans(billing);
            assertTrue(Waits.until(() -> text(offer, R.id.tv_price_1).length() > 0, 100, 50));
            assertTrue(text(offer, R.id.tv_price_1), text(offer, R.id.tv_price_1).startsWith(t == 3 ? "$5.00" : "$9.99"));
            assertTrue(text(offer, R.id.tv_price_3).length() > 0);
            if (t == 3) {
                app.torvavik.start.StartRun.picture(((DialogFragment) billing.getSupportFragmentManager()
                        .findFragmentByTag("billdlg")).getDialog(), "billing-super-likes");
            }
        }
        // the products are known now: without a membership the introductory offer comes first
        BillingNewActivity again = openBilling(main, 1);
        View intro = dialog(again, "introbilldlg");
        assertEquals(again.getString(R.string.subscription_offer_hint_first, "$0.99"), text(intro, android.R.id.text1));
        app.torvavik.start.StartRun.picture(((DialogFragment) again.getSupportFragmentManager()
                .findFragmentByTag("introbilldlg")).getDialog(), "billing-intro");
    }

    @Test
    public void anUnpaidPurchaseGrantsNothing() throws Exception {
        String me = Users.person("2:bill-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        MainActivity main = Users.signIn("bill-me-2", "Mo");
        BillingNewActivity billing = openBilling(main, 3);
        View offer = dialog(billing, "billdlg");
        assertTrue(Waits.until(() -> text(offer, R.id.tv_price_1).length() > 0, 100, 50));
        offer.findViewById(android.R.id.button1).performClick();
        Waits.until(() -> false, 20, 50);
        // the store answers that nothing was paid: the offer stays and nothing is granted
        assertFalse(billing.isFinishing());
        assertEquals(0, StandIn.server().account(me).superLikes);
        assertEquals(0, ChatStore.retryCount);
    }

    @Test
    public void aPaidSuperLikePackIsValidatedConsumedAndSpentFromTheDeck() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:bill-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:bill-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn("bill-me-3", "Mo");
        BillingClient.setTestPurchases(Collections.singletonList(purchase("super_like_5", "tok-3")));

        BillingNewActivity billing = openBilling(main, 3);
        View offer = dialog(billing, "billdlg");
        assertTrue(Waits.until(() -> text(offer, R.id.tv_price_1).length() > 0, 100, 50));
        offer.findViewById(android.R.id.button1).performClick();
        assertTrue(Waits.until(billing::isFinishing, 200, 50));
        assertEquals(billing.getString(R.string.sys_msg_buy_super_likes_succeed, 5), ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.account(me).superLikes);
        assertEquals(5, ChatStore.retryCount);

        // a purchase whose token the server has already seen is refused and grants nothing more
        server.usedPurchaseTokens.add("tok-3b");
        BillingClient.setTestPurchases(Collections.singletonList(purchase("super_like_5", "tok-3b")));
        BillingNewActivity twice = openBilling(main, 3);
        View offer2 = dialog(twice, "billdlg");
        assertTrue(Waits.until(() -> text(offer2, R.id.tv_price_1).length() > 0, 100, 50));
        offer2.findViewById(android.R.id.button1).performClick();
        assertTrue(Waits.until(() -> twice.getString(R.string.error_try_later).equals(ShadowToast.getTextOfLatestToast()), 200, 50));
        assertEquals(5, server.account(me).superLikes);

        // a super like from the deck spends one on the server, and Ava is told
        Deck.ready(main);
        Deck.drag(main, 0, -500);
        assertTrue(Waits.until(() -> server.account(me).superLikes == 4, 200, 50));
        assertTrue(server.eventTypes(ava).contains("aha"));
    }

    @Test
    public void aPaidMembershipIsAcknowledgedAndLetsTheDeckRewind() throws Exception {
        String me = Users.person("2:bill-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        Users.person("2:bill-b-4", "Bea", 1, BORN_1993, 0xcccc33);
        Users.person("2:bill-a-4", "Ava", 1, BORN_1993, 0xcc3366);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn("bill-me-4", "Mo");
        Deck.ready(main);
        Deck.drag(main, -400, 0);
        assertEquals(1, Deck.top(main));

        // rewind without membership opens its offer; the purchase goes through
        Deck.view(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rewind_button).performClick();
        Intent offerIntent = shadowOf(main).getNextStartedActivity();
        BillingClient.setTestPurchases(Collections.singletonList(purchase("vip", "tok-4")));
        BillingNewActivity billing = Robolectric.buildActivity(BillingNewActivity.class, offerIntent).setup().get();
        View offer = plans(billing);
        assertTrue(Waits.until(() -> text(offer, R.id.tv_price_1).length() > 0, 100, 50));
        offer.findViewById(android.R.id.button1).performClick();
        assertTrue(Waits.until(billing::isFinishing, 200, 50));
        assertEquals(billing.getString(R.string.sys_msg_buy_super_torvavik_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.server().account(me).vip > System.currentTimeMillis());
        assertTrue(ChatStore.isSilenced());

        // a member's rewind brings the passed card back
        Deck.view(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rewind_button).performClick();
        assertTrue(Waits.until(() -> Deck.top(main) == 0, 100, 50));
    }

    @Test
    public void partnerAppsOfferFreeSuperLikesOnTheirStorePages() throws Exception {
        Users.person("2:bill-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        MainActivity main = Users.signIn("bill-me-5", "Mo");
        BillingNewActivity billing = openBilling(main, 3);
        View offer = dialog(billing, "billdlg");
        assertTrue(offer.findViewById(R.id.tv_get_free_super_likes).isShown());
        offer.findViewById(R.id.layout_get_free_super_likes_aha).performClick();
        Intent store = shadowOf(billing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=live.aha.n&referrer="));
    }
}
