package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import testsupport.Deck;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Rewarded and app-open ads, over the ad SDK stand-ins, which fill only when a test says so. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void reset() throws InterruptedException {
        PAGRewardedAd.setTestReward(null);
        RewardedAd.setTestReward(null);
        PAGAppOpenAd.setTestFill(false);
        PAGSdk.setTestFailure(null);
        Users.signOut();
    }

    private static MainActivity openDeck(String fbUser) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Users.signIn(fbUser, "Mo");
        Deck.ready(main);
        return main;
    }

    @Test
    public void outOfLikesAWatchedRewardedAdGivesTheDaysLikesBack() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:ads-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        Users.person("2:ads-a-1", "Ava", 1, BORN_1993, 0xcc3366);
        server.account(me).likesLeft = 0;
        // both networks fill: the app may be on either
        PAGRewardedAd.setTestReward(new PAGRewardItem(1, "likes"));
        RewardedAd.setTestReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "likes";
            }
        });
        MainActivity main = openDeck("ads-me-1");

        Deck.drag(main, 400, 0);
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 100, 50));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.get_likes_ads), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Waits.until(() -> server.account(me).likesLeft == StandInServer.LIKES_PER_DAY, 200, 50));
        assertTrue(Waits.until(() -> app.ads.ChatStore.pageSize == StandInServer.LIKES_PER_DAY, 100, 50));
    }

    @Test
    public void theAppOpenAdShowsOnStartButNotOnceTheAccountIsAMember() throws Exception {
        String me = Users.person("2:ads-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        StandIn.server().account(me).vip = System.currentTimeMillis() + 86_400_000L;
        PAGAppOpenAd.setTestFill(true);
        int before = PAGAppOpenAd.shownCount();
        // the first start does not know the account yet
        Users.signIn("ads-me-2", "Mo");
        assertTrue(Waits.until(() -> PAGAppOpenAd.shownCount() == before + 1, 100, 50));
        assertTrue(Waits.until(app.ads.ChatStore::isSilenced, 200, 50));

        Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until(() -> false, 20, 50);
        assertEquals(before + 1, PAGAppOpenAd.shownCount());
    }

    @Test
    public void aFailedAdSdkInitLeavesTheAppRunningWithoutAds() throws Exception {
        Users.person("2:ads-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:ads-a-3", "Ava", 1, BORN_1993, 0xcc3366);
        PAGSdk.setTestFailure("init failed");
        PAGAppOpenAd.setTestFill(true);
        int before = PAGAppOpenAd.shownCount();
        MainActivity main = openDeck("ads-me-3");
        assertEquals(ava, ((MainActivity.CardAdapter) Deck.view(main).getAdapter()).getCards().get(0).uid);
        assertEquals(before, PAGAppOpenAd.shownCount());
    }
}
