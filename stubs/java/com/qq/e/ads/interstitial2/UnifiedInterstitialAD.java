/*
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD. loadAD answers on the main looper: onNoAD by
 * default, onADReceive when GDTAdSdk.deliverAds is set; show() puts the placeholder over the
 * screen, and a tap (or back, or close()) closes it (onADClosed).
 */
package com.qq.e.ads.interstitial2;

import stubads.PlaceholderAd;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.managers.GDTAdSdk;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        // posId is not kept: unlike in the SDK, it plays no part in what loadAD delivers.
        this.activity = activity;
        this.listener = listener;
    }

    /** The placeholder is a picture, so no video events come. */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void loadAD() {
        PlaceholderAd.post(() -> {
            if (!GDTAdSdk.deliverAds) {
                listener.onNoAD(GDTAdSdk.noAd());
                return;
            }
            loaded = true;
            listener.onADReceive();
        });
    }

    /** A loaded ad that has not been shown yet. */
    public boolean isValid() {
        return loaded && dialog == null;
    }

    public void show() {
        dialog = PlaceholderAd.showFullScreen(activity, () -> listener.onADClosed());
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
