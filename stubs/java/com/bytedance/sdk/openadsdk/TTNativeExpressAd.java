/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTNativeExpressAd: one placeholder express ad (banner or
 * feed). render() reports render success with the view; the view reports its show once on screen;
 * a tap on it is the user's "not interested", handed to the dislike callback.
 */
package com.bytedance.sdk.openadsdk;

import stubads.PlaceholderAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private static final int HEIGHT_DP = 100;
    /** A browser-type ad (not TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final View view;
    private final float width;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float width) {
        this.width = width;
        view = PlaceholderAd.placeholder(context, HEIGHT_DP);
        view.setOnClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
        PlaceholderAd.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, INTERACTION_TYPE_BROWSER);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // activity is ignored, so no dislike dialog appears; the SDK shows its own dislike choices
        // on that activity.
        this.dislikeCallback = callback;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /** The placeholder downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Releases the ad: its listeners are dropped, so no later event reaches them. */
    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public void render() {
        PlaceholderAd.post(() -> {
            if (listener != null) {
                // The size is never measured: the height is always 100, and no render failure is
                // ever reported.
                listener.onRenderSuccess(view, width, HEIGHT_DP);
            }
        });
    }
}
