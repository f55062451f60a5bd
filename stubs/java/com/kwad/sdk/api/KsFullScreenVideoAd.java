/*
 * Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd: shows the placeholder over the whole
 * screen; a tap (or back) closes it (onPageDismiss).
 */
package com.kwad.sdk.api;

import stubads.PlaceholderAd;

import android.app.Activity;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onPageDismiss();
    }

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onPageDismiss();
            }
        });
    }
}
