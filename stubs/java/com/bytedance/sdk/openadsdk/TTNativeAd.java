/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTNativeAd: only its ExpressRenderListener, which the app's
 * Bridge adapter com.bytedance.sdk.openadsdk.k.a.a.a.b forwards a render success to.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {
    interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
    }
}
