/*
 * Stand-in for the Kuaishou ad SDK's KsLoadManager: loads feed, interstitial and full-screen video
 * ads. Each load answers on the main looper: onError by default, the scene's number of placeholder
 * ads when KsAdSDK.deliverAds is set.
 */
package com.kwad.sdk.api;

import stubads.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    KsLoadManager() {
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        PlaceholderAd.post(() -> {
            if (!KsAdSDK.deliverAds) {
                listener.onError(KsAdSDK.NO_AD, KsAdSDK.NO_AD_MSG);
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        PlaceholderAd.post(() -> {
            if (!KsAdSDK.deliverAds) {
                listener.onError(KsAdSDK.NO_AD, KsAdSDK.NO_AD_MSG);
                return;
            }
            List<KsInterstitialAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsInterstitialAd());
            }
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        PlaceholderAd.post(() -> {
            if (!KsAdSDK.deliverAds) {
                listener.onError(KsAdSDK.NO_AD, KsAdSDK.NO_AD_MSG);
                return;
            }
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsFullScreenVideoAd());
            }
            listener.onFullScreenVideoAdLoad(ads);
        });
    }
}
