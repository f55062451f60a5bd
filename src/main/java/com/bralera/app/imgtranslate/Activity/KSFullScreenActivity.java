/*
 * Shows one full-screen video ad on start and then moves to MainTabActivity. onCreate sets the
 * layout and calls loadFullScreenAd, which asks the KsAdSDK load manager for a single ad. Every
 * outcome ends in goToMain: a load error, a null or empty list, or the ad page closing. goToMain
 * starts the main screen and finishes this activity, so Back does not return here.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.Nullable;

import com.bralera.app.imgtranslate.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * Third splash in the chain. It asks Kuaishou for a full-screen video ad, shows it when one comes,
 * and goes on to MainTabActivity when the ad closes or none comes.
 */
public class KSFullScreenActivity extends Activity {

    /**
     * This is the only exit from this screen, shared by all three callback paths; finishing after
     * startActivity takes this activity off the back stack.
     */
    private void goToMain() {
        Intent intent = new Intent(KSFullScreenActivity.this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    private void loadFullScreenAd() {
        // Asks for one ad; only the first element of the returned list is used below.
        KsScene scene = new KsScene.Builder(0L) // 此处传入快手平台申请的有效posid
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("KSFullScreenActivity", "onError：" + code + "，" + msg);
                goToMain();
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // Having no ad to show is handled like an error, so the user goes straight on
                // instead of staying on an empty layout.
                if (list == null || list.isEmpty()) {
                    goToMain();
                    return;
                }
                KsFullScreenVideoAd fullScreenAd = list.get(0);
                // The listener is set before the ad is shown, so it is in place when the ad page
                // closes; once an ad is shown, closing it is the only way from here to the main
                // screen.
                fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onPageDismiss() {
                        // 广告关闭后进入主页面
                        goToMain();
                    }
                });
                fullScreenAd.showFullScreenVideoAd(KSFullScreenActivity.this, new KsVideoPlayConfig.Builder().build());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ks_full_screen);
        loadFullScreenAd();
    }
}
