/*
 * Stand-in for the GDT ad SDK's SplashAD. fetchAdOnly() only fetches: it answers onNoAD by default,
 * or onADLoaded when GDTAdSdk.deliverAds is set. Nothing is shown until a show call, which the app
 * does not make.
 */
package com.qq.e.ads.splash;

import stubads.PlaceholderAd;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;

public class SplashAD {
    /** How long a fetched ad stays valid. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final SplashADListener listener;

    /** fetchDelay (ms) never runs out here: the stand-in answers at once. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        PlaceholderAd.post(() -> {
            if (GDTAdSdk.deliverAds) {
                listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
            } else {
                listener.onNoAD(GDTAdSdk.noAd());
            }
        });
    }
}
