/*
 * Stand-in for the GDT ad SDK's NativeExpressADView: the view of one placeholder express ad.
 * render() reports render success; the view reports its exposure once on screen; a tap on it is the
 * user closing the ad (onADClosed).
 */
package com.qq.e.ads.nativ;

import stubads.PlaceholderAd;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
        addView(PlaceholderAd.placeholder(context, 100));
        setOnClickListener(v -> listener.onADClosed(this));
        PlaceholderAd.whenShown(this, () -> listener.onADExposure(this));
    }

    public void render() {
        PlaceholderAd.post(() -> listener.onRenderSuccess(this));
    }

    /** The placeholder holds nothing to release. */
    public void destroy() {
    }
}
