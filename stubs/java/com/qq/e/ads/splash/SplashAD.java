/*
 * Stand-in for the GDT ad SDK's SplashAD. fetchAndShowIn(container) answers onNoAD by default; when
 * GDTAdSdk.deliverAds is set it answers onADLoaded and shows the placeholder ad in the container,
 * which a tap (skip) or the end of the show time closes with onADDismissed.
 */
package com.qq.e.ads.splash;

import stubads.PlaceholderAd;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;

public class SplashAD {
    /** How long a fetched ad stays valid. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    /** How long the ad shows before it closes by itself. */
    private static final long SHOW_MILLIS = 5000;

    private final SplashADListener listener;
    private boolean dismissed;

    /** fetchDelay (ms) never runs out here: the stand-in answers at once. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        PlaceholderAd.post(() -> {
            if (!GDTAdSdk.deliverAds) {
                listener.onNoAD(GDTAdSdk.noAd());
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
            View view = PlaceholderAd.placeholder(container.getContext(), ViewGroup.LayoutParams.MATCH_PARENT);
            view.setOnClickListener(v -> dismiss());
            PlaceholderAd.whenShown(view, () -> {
                listener.onADPresent();
                listener.onADExposure();
            });
            container.addView(view);
            PlaceholderAd.postDelayed(this::dismiss, SHOW_MILLIS);
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
