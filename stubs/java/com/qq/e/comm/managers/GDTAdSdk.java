/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's entry point GDTAdSdk: init and start.
 *
 * Test switch: by default every GDT load answers with its no-ad callback onNoAD (posted to the main
 * looper). A test sets GDTAdSdk.deliverAds = true (and back to false when done) to have each load
 * deliver one plain placeholder ad instead: a solid block with the word 广告 that renders, shows, and
 * is closed when tapped. The public static helpers below are the stand-in's own plumbing.
 */
package com.qq.e.comm.managers;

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

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    /** Set by a test's own call: loads deliver one placeholder ad instead of "no ad". */
    public static boolean deliverAds = false;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialised;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        initialised = true;
    }

    public static void start(final OnStartListener listener) {
        post(() -> {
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

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** The placeholder ad: a coloured block with 广告; height in dp, or a LayoutParams constant. */
    public static View placeholder(Context context, int heightDp) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF2E9E5B);
        int height = heightDp < 0 ? heightDp : (int) (heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /** Runs shown (posted) once the view is first attached to a window, i.e. on screen. */
    public static void whenShown(View view, final Runnable shown) {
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
    public static Dialog showFullScreen(Activity activity, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = placeholder(activity, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener((DialogInterface d) -> onClose.run());
        dialog.show();
        return dialog;
    }
}
