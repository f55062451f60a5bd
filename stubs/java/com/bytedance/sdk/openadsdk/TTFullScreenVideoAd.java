/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTFullScreenVideoAd: shows the placeholder over the whole
 * screen; a tap (or back) skips and closes it.
 */
package com.bytedance.sdk.openadsdk;

import stubads.PlaceholderAd;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        // Every close here is a skip; onVideoComplete, which the SDK sends when the video ends,
        // never comes.
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
