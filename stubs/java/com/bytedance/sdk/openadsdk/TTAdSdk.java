/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry point TTAdSdk: init and the ad manager.
 *
 * Test switch: by default every load answers with the SDK's own no-ad callback (posted to the main
 * looper). A test sets TTAdSdk.deliverAds = true (and back to false when done) to have each load
 * deliver one plain placeholder ad instead: a solid block with the word 广告 that renders, shows, and
 * is disliked (express ads) or closed (splash, full-screen) when tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTAdSdk {
    /** Set by a test's own call: loads deliver one placeholder ad instead of "no ad". */
    public static boolean deliverAds = false;

    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "没有广告";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new TTAdManager();

    /** The stand-in has nothing to set up: ads come only when deliverAds is set. */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** The placeholder ad: a coloured block with 广告; height in dp, or a LayoutParams constant. */
    static View placeholder(Context context, int heightDp) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF2F6FD0);
        int height = heightDp < 0 ? heightDp : (int) (heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /** Runs shown (posted) once the view is first attached to a window, i.e. on screen. */
    static void whenShown(View view, final Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows the placeholder over the whole screen; a tap (or back) closes it and runs onClose. */
    static void showFullScreen(Activity activity, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = placeholder(activity, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener((DialogInterface d) -> onClose.run());
        dialog.show();
    }
}
