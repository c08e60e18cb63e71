/*
 * Wraps the ad SDK's static setup: init, called once from App.onCreate, configures it with the app
 * id from AdConfig, and getAdManager then gives the SDK's manager to code that loads ads.
 */
package clear.phone.dashi.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets up the ad SDK with AdConfig's app id and hands out its manager.
 */
public class AdSdkHelper {
    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(AdConfig.getAppId()).build());
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
