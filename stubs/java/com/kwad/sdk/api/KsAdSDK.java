/*
 * Stand-in for the Kuaishou ad SDK's entry point KsAdSDK: init, the load manager and the
 * recommendation switches.
 *
 * Test switch: by default every Kuaishou load answers with its error callback onError (posted to the
 * main looper). A test sets KsAdSDK.deliverAds = true (and back to false when done) to have each load
 * deliver one plain placeholder ad instead: a solid block with the word 广告 that shows, and is
 * disliked (feed) or closed (interstitial, full-screen) when tapped.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    /** Set by a test's own call: loads deliver one placeholder ad instead of an error. */
    public static boolean deliverAds = false;

    static final int NO_AD = 40003;
    static final String NO_AD_MSG = "没有广告";
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static boolean personalRecommend = true;
    private static boolean programmaticRecommend = true;

    /** The stand-in has nothing to set up: ads come only when deliverAds is set. */
    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static void setPersonalRecommend(boolean on) {
        // These values are only stored; unlike in the SDK, no load here depends on either switch.
        personalRecommend = on;
    }

    public static void setProgrammaticRecommend(boolean on) {
        programmaticRecommend = on;
    }
}
