// Stand-in for the ad SDK (not served here): no network; every load answers with one placeholder ad.
package com.bytedance.sdk.openadsdk;

/** The personalised-ads prompt that goes with dislike reasons; it holds nothing here. */
public class PersonalizationPrompt {
}
