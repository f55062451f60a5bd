/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdNative: loads splash, express (banner/feed) and
 * full-screen video ads. Each load answers on the main looper: the no-ad callback by default, one
 * placeholder ad when TTAdSdk.deliverAds is set.
 */
package com.bytedance.sdk.openadsdk;

import stubads.PlaceholderAd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /** timeout (ms) never runs out here: the stand-in answers at once. */
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        PlaceholderAd.post(() -> {
            if (!TTAdSdk.deliverAds) {
                listener.onSplashLoadFail(new CSJAdError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        PlaceholderAd.post(() -> {
            if (!TTAdSdk.deliverAds) {
                listener.onError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressViewWidth));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        PlaceholderAd.post(() -> {
            if (!TTAdSdk.deliverAds) {
                listener.onError(TTAdSdk.NO_AD, TTAdSdk.NO_AD_MSG);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            // The ad counts as cached the moment it loads, unlike the SDK, which first fetches the
            // video.
            listener.onFullScreenVideoCached(ad);
        });
    }
}
