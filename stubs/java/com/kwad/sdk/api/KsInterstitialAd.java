/*
 * Stand-in for the Kuaishou ad SDK's KsInterstitialAd: shows the placeholder over the screen until
 * a tap (or back) closes it.
 */
package com.kwad.sdk.api;

import stubads.PlaceholderAd;

import android.app.Activity;

public class KsInterstitialAd {
    KsInterstitialAd() {
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        PlaceholderAd.showFullScreen(activity, () -> {
        });
    }
}
