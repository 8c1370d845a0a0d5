// Stand-in for com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest (Pangle ad SDK, not served).
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}
