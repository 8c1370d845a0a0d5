/*
 * Receives app-open ad clicks, dismissals and showings from the ad SDK, and ignores every one of
 * them.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;

final class AppOpenAdListener implements PAGAppOpenAdInteractionListener {
   public final void onAdClicked() {}

   public final void onAdDismissed() {}

   public final void onAdShowed() {}

   public AppOpenAdListener() {}
}
