/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's entry point GDTAdSdk: init and start.
 *
 * Test switch: by default every GDT load answers with its no-ad callback onNoAD (posted to the main
 * looper). A test sets GDTAdSdk.deliverAds = true (and back to false when done) to have each load
 * deliver one plain placeholder ad instead: a solid block with the word 广告 that renders, shows, and
 * is closed when tapped.
 */
package com.qq.e.comm.managers;

import stubads.PlaceholderAd;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    /** Set by a test's own call: loads deliver one placeholder ad instead of "no ad". */
    public static boolean deliverAds = false;
    private static boolean initialised;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        initialised = true;
    }

    public static void start(final OnStartListener listener) {
        PlaceholderAd.post(() -> {
            if (initialised) {
                listener.onStartSuccess();
            } else {
                listener.onStartFailed(new IllegalStateException("initWithoutStart was not called"));
            }
        });
    }

    public static AdError noAd() {
        return new AdError(5004, "没有广告");
    }
}
