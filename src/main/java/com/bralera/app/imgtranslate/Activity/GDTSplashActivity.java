/*
 * Shows a fallback splash ad through SplashAD, opening MainTabActivity when it ends or
 * KSFullScreenActivity when no ad is available. The placeholder stays visible until onADLoaded
 * hides it. canFinish gates the move to main so that it happens only while the screen is in front.
 * onPause clears it and onResume sets it. A dismissal that arrives while paused only arms the
 * flag, and the next onResume then navigates.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bralera.app.imgtranslate.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashActivity extends Activity implements SplashADListener {
    private ViewGroup splashContainer;
    private ViewGroup placeholderView;
    /**
     * Example: onResume sets it true. A tap on the ad opens another screen, so onPause sets it
     * false. A dismissal then sets it true without navigating, and returning calls navigateToMain
     * from onResume.
     */
    public boolean canFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdtsplash);
        placeholderView = findViewById(R.id.placeholder_view);
        placeholderView.setVisibility(View.VISIBLE);
        splashContainer = findViewById(R.id.splash_container);
        fetchSplashAD(this, splashContainer, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 拉取开屏广告，并在广告容器中展示。
     *
     * @param activity      展示广告的activity
     * @param adContainer   广告容器
     * @param listener      广告状态监听器
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, SplashADListener listener) {
        // This screen is both the host and the listener, with a 3000 ms fetch timeout. The ad
        // shows directly inside adContainer.
        SplashAD splashAD = new SplashAD(activity, "GDT_SPLASH_POS_ID", listener, 3000);
        splashAD.fetchAndShowIn(adContainer);
    }


    public void onADClicked() {
        Log.d("GDTSplashActivity", "SplashADClicked");
    }

    @Override
    protected void onPause() {
        super.onPause();
        canFinish = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canFinish) {
            navigateToMain();
        }
        canFinish = true;
    }

    private void navigateToMain() {
        if(canFinish) {
            // finish() runs before startActivity here. Both take effect once this callback
            // returns, so the main screen still opens.
            finish();
            Intent intent = new Intent(GDTSplashActivity.this, MainTabActivity.class);
            startActivity(intent);

        } else {
            canFinish = true;
        }
    }

    public void onADDismissed() {
        Log.d("GDTSplashActivity", "SplashADDismissed");

        navigateToMain();
    }

    public void onNoAD(AdError error) {
        // Hides the empty ad container and keeps the placeholder, then passes control to the
        // full-screen ad with no transition animation.
        splashContainer.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        Log.e("GDTSplashActivity", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error
                .getErrorCode(), error.getErrorMsg()));
        Intent intent = new Intent(GDTSplashActivity.this, KSFullScreenActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onADPresent() {
        Log.d("GDTSplashActivity", "SplashADPresent");
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.d("GDTSplashActivity", "SplashADTick " + millisUntilFinished + "ms");
    }

    public void onADLoaded(long expireTimestamp) {
        // The ad has loaded and shows in the container, so the placeholder is no longer needed.
        placeholderView.setVisibility(View.GONE);
    }


    /**
     * 屏蔽返回键和 Home 键。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed by returning true, so the splash cannot be left before it
        // navigates.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
