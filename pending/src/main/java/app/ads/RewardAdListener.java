package app.ads;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

final class RewardAdListener implements PAGRewardedAdInteractionListener {
   RewardAdListener(RewardedAdManager rewardController, reward.RewardCallback rewardListener) {
      this.rewardController = rewardController;
      this.rewardListener = rewardListener;
   }

   public final void onAdClicked() {}

   public final void onAdDismissed() {
      this.rewardController.release();
   }

   public final void onAdShowed() {}

   /**
    * The reward goes out with source 0, then the ad is released. Dismissal releases again if both
    * callbacks fire.
    */
   public final void onUserEarnedReward(PAGRewardItem rewardItem) {
      Integer amount = rewardItem.getRewardAmount();
      this.rewardListener.onReward(0, amount);
      this.rewardController.release();
   }

   /**
    * On failure nothing is released here; release is left to onAdDismissed.
    */
   public final void onUserEarnedRewardFail(int i, String s) {}

   final RewardedAdManager rewardController;
   final reward.RewardCallback rewardListener;
}
