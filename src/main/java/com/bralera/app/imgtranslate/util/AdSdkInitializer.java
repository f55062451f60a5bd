/*
 * Starts the two ad SDKs, each with a Context and a config that sets only an app id.
 * getTtAdManager returns the manager of the SDK that init starts.
 */
package com.bralera.app.imgtranslate.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 广告 SDK 初始化：穿山甲（CSJ）和快手。广点通由 StartingActivity 自己初始化。
 */
public class AdSdkInitializer {

    /**
     * 初始化穿山甲 SDK
     */
    public static void init(Context context) {
        // Only the app id is set; every other option keeps the builder's default.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .build());
    }

    /**
     * 初始化快手 SDK
     */
    public static void initKsSdk(Context context) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .build());
    }

    /**
     * 穿山甲的广告管理器，用来创建 TTAdNative
     */
    public static TTAdManager getTtAdManager() {
        return TTAdSdk.getAdManager();
    }
}
