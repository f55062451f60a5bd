/*
 * Shows a splash ad as the first screen, then opens MainTabActivity. If the ad fails to load or
 * render, it falls back to GDTSplashActivity. Two timeouts race. The SDK load gets 3500 ms, and a
 * 5000 ms handler message sends the user to main if no answer has come. adFinished marks that the
 * SDK has answered, so the late timeout is ignored. stopped records that the screen went to the
 * background, so returning to it goes straight to main.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.WeakHandler;

public class CSJSplashActivity extends Activity implements WeakHandler.Listener
{
    /**
     * Delivers the delayed timeout message back to onMessage.
     */
    private final WeakHandler handler = new WeakHandler(this);

    private FrameLayout splashContainer;
    private TTAdNative adNative;
    /**
     * Set in every load and render callback before navigating, so the 5000 ms timeout does nothing
     * once the SDK has answered.
     */
    private boolean adFinished;

    /**
     * Set in onStop and checked in onResume. Coming back after leaving the screen skips the rest
     * of the splash.
     */
    private boolean stopped;

    private void reportEvent(String message)
    {
    }

    private void goToMain()
    {
        Intent intent = new Intent(CSJSplashActivity.this, MainTabActivity.class);
        startActivity(intent);
        // The splash view is removed before finishing, so nothing stays attached to the finishing
        // screen.
        splashContainer.removeAllViews();

        finish();
    }

    private void loadSplashAd()
    {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("CSJ_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The 3500 ms load timeout given to the SDK is shorter than the 5000 ms handler timeout,
        // so the SDK normally answers first.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // The render-failure and load-failure paths both pass control to the GDT splash.
                // overridePendingTransition(0, 0) makes the switch with no animation.
                adFinished = true;
                Intent intent = new Intent(CSJSplashActivity.this, GDTSplashActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("CSJSplashActivity", "开屏广告请求成功");
                adFinished = true;
                // Cancels the pending 5000 ms message, so only the ad's own close callback or a
                // missing view leads to main from here.
                handler.removeCallbacksAndMessages(null);
                if(csjSplashAd == null)
                {
                    // With no ad there is nothing to show either, so go straight to main.
                    goToMain();
                    return;
                }
                View splashView = csjSplashAd.getSplashView();
                if(splashView != null)
                {
                    splashContainer.removeAllViews();
                    splashContainer.addView(splashView);
                }
                else
                {
                    goToMain();
                }
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        reportEvent("开屏广告跳过");
                        goToMain();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    }
                });
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                adFinished = true;
                Intent intent = new Intent(CSJSplashActivity.this, GDTSplashActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }, 3500);
    }
    @Override
    public void onMessage(Message msg)
    {
        // Only message 1, the timeout posted in onCreate, is handled.
        if(msg.what == 1)
        {
            if(!adFinished)
            {
                //超时了
                reportEvent("广告已超时，跳到主页面");
                goToMain();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csjsplash);
        splashContainer = findViewById(R.id.splash_container);
        adNative = AdSdkInitializer.getTtAdManager().createAdNative(this);
        // The timeout is posted before the load starts, so it covers the whole request.
        handler.sendEmptyMessageDelayed(1, 5000);
        loadSplashAd();
    }

    @Override
    protected void onResume()
    {
        // For example, the user opens the ad's target and returns. onStop set stopped, so this
        // cancels any pending timeout and goes to main, not back to the ad.
        if(stopped)
        {
            handler.removeCallbacksAndMessages(null);
            goToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        stopped = true;
    }
}
