/*
 * Stand-in for the Pangle (CSJ) ad SDK's CSJSplashAd: the placeholder splash view. It reports its
 * show once on screen, and closes on a tap (type 1) or when its 5-second countdown ends (type 2).
 */
package com.bytedance.sdk.openadsdk;

import stubads.PlaceholderAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    private final View view;
    private SplashAdListener listener;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);

        void onSplashAdClick(CSJSplashAd ad);
    }

    CSJSplashAd(Context context) {
        view = PlaceholderAd.placeholder(context, ViewGroup.LayoutParams.MATCH_PARENT);
        // A tap closes the ad with type 1 and never calls onSplashAdClick. In Pangle's SDK, a tap
        // on the ad reports a click.
        view.setOnClickListener(v -> close(1));
        PlaceholderAd.whenShown(view, () -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
            PlaceholderAd.postDelayed(() -> close(2), 5000);
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    private void close(int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }
}
