/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry point TTAdSdk: init and the ad manager.
 *
 * Test switch: by default every load answers with the SDK's own no-ad callback (posted to the main
 * looper). A test sets TTAdSdk.deliverAds = true (and back to false when done) to have each load
 * deliver one plain placeholder ad instead: a solid block with the word 广告 that renders, shows, and
 * is disliked (express ads) or closed (splash, full-screen) when tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    /** Set by a test's own call: loads deliver one placeholder ad instead of "no ad". */
    public static boolean deliverAds = false;

    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "没有广告";
    private static final TTAdManager MANAGER = new TTAdManager();

    /** The stand-in has nothing to set up: ads come only when deliverAds is set. */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
