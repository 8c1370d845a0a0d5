package app.ads;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

final class RewardAdListener implements PAGRewardedAdInteractionListener {
   RewardAdListener(RewardedAdManager rewardController, ResultCallback rewardListener) {
      this.rewardController = rewardController;
      this.rewardListener = rewardListener;
   }

   public final void onAdClicked() {}

   public final void onAdDismissed() {
      this.rewardController.loadAd();
   }

   public final void onAdShowed() {}

   /**
    * The reward goes out with source 0, then the next ad is loaded. Dismissal asks again if both
    * callbacks fire; loadAd ignores a call while a load runs.
    */
   public final void onUserEarnedReward(PAGRewardItem rewardItem) {
      Integer amount = rewardItem.getRewardAmount();
      this.rewardListener.onResult(0, amount);
      this.rewardController.loadAd();
   }

   /**
    * On failure nothing is loaded here; that is left to onAdDismissed.
    */
   public final void onUserEarnedRewardFail(int i, String s) {}

   final RewardedAdManager rewardController;
   final ResultCallback rewardListener;
}
