/*
 * Stand-in for the GDT ad SDK's NativeExpressAD: loads express (banner/feed) ads. loadAD answers on
 * the main looper: onNoAD by default, the asked number of placeholder views when
 * GDTAdSdk.deliverAds is set.
 */
package com.qq.e.ads.nativ;

import stubads.PlaceholderAd;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.listener = listener;
    }

    /** The placeholder is a picture, not a video, so there is nothing to play. */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        PlaceholderAd.post(() -> {
            if (!GDTAdSdk.deliverAds) {
                listener.onNoAD(GDTAdSdk.noAd());
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, size, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
