/*
 * Plays a video whose URL, title and description arrive as Intent extras, and ends the screen
 * after a one-minute trial for users whose member status is 0, sending them to login or to the
 * membership page. onCreate binds the views before reading the extras, because reading them fills
 * those views and starts playback. When AppUtils.isVendorRestricted() is true, a Timer reloads a
 * native express ad every 30 seconds. Each loaded ad replaces and destroys the previous one and is
 * put into the ad container once it has rendered. onDestroy stops the timer and destroys the ad
 * view still held.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoStoryActivity extends Activity {
    private VideoView videoView = null;
    private MediaController mediaController = null;
    private String objectId = "";
    private TextView titleView = null;
    private String title = "";
    private TextView descriptionView = null;
    private String description = "";
    private String playUrl = "";
    private String imageUrl = "";
    private Dialog loadingDialog = null;
    private DialogHandler handler = null;
    private RelativeLayout adContainer = null;
    /**
     * The ad view currently held; each new load destroys it before replacing it, and onDestroy
     * destroys the last one.
     */
    private NativeExpressADView adView = null;
    /**
     * Created only when the vendor check passes, so it stays null otherwise; that is why onDestroy
     * checks it.
     */
    private Timer timer = null;

    /**
     * Asks for one ad as wide as its parent with wrapped height; results arrive later through the
     * listener callbacks, not as a return value.
     */
    private void loadAd() {
        String positionId = "";
        if(new Random().nextInt(3) == 0) {
            positionId = "";
        }
        NativeExpressAD nativeExpressAD = new NativeExpressAD(PlayVideoStoryActivity.this, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            positionId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty list changes nothing, so the ad already shown stays in place.
                if(list != null && list.size() > 0) {
                    // 释放前一个NativeExpressADView的资源
                    if(adView != null) {adView.destroy();}

                    // nextInt(size) gives 0 to size-1, so a one-element list always yields index
                    // 0.
                    int index = new Random().nextInt(list.size());
                    adView = list.get(index);
                    // Rendering finishes asynchronously; the view joins the container only in
                    // onRenderSuccess.
                    adView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                Log.i("PlayVideoStory", "onRenderSuccess");
                if(adContainer != null) {
                    // Clearing first keeps the container to a single ad view across the 30-second
                    // reloads.
                    adContainer.removeAllViews();
                    if(adView != null) {
                        adContainer.addView(adView);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                Log.e("PlayVideoStory", "onRenderFail");
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.i("PlayVideoStory", "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.i("PlayVideoStory", "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                Log.i("PlayVideoStory", "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                Log.i("PlayVideoStory", "onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("PlayVideoStory",
                    "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }
        });

        // Video ads start playing on their own only on Wi-Fi, and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
            .setAutoPlayMuted(true)
            .build());

        nativeExpressAD.loadAD(1);
    }

    /**
     * Must run after bindViews because it writes to videoView, titleView and descriptionView. If
     * there are no extras, every field keeps its empty default and nothing plays.
     */
    private void loadIntentData() {
        handler = new DialogHandler();
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        if(this.getIntent() != null && this.getIntent().getExtras() != null) {
            objectId = this.getIntent().getExtras().getString("EDU_OBJECT_ID", "");
            playUrl = this.getIntent().getExtras().getString("EDU_OBJECT_PLAY_URL", "");
            // An empty URL skips playback and also the member trial timer, since that timer is
            // scheduled only in startVideo.
            if(!TextUtils.isEmpty(playUrl)) {
                Uri uri = Uri.parse(playUrl);
                videoView.setVideoURI(uri);
                mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                startVideo();
            }
            title = this.getIntent().getExtras().getString("EDU_OBJECT_TITLE", "");
            titleView.setText(title);
            description = this.getIntent().getExtras().getString("EDU_CLASS_DESCRIBED", "");
            descriptionView.setText(description);
            imageUrl = this.getIntent().getExtras().getString("EDU_OBJECT_IMAGE_URL", "");
        }
    }

    private void bindViews() {
        titleView = this.findViewById(R.id.textView_title);
        descriptionView = this.findViewById(R.id.textView_description);
        videoView = this.findViewById(R.id.videoView_story);
        adContainer = findViewById(R.id.adContainer);
    }
    /**
     * Maps msg.arg1 to a dialog action: 1000 shows the loading dialog and 1001 dismisses it if it
     * is showing. Any other code is ignored.
     */
    private class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // Showing a dialog on an activity that is finishing can fail, so that case is
                    // skipped.
                    if (!PlayVideoStoryActivity.this.isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }
                    break;
                case 1001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    }


    /**
     * Starts playback. For member status 0 it schedules a single check 60 * 1000 = 60000 ms later
     * that leaves the screen.
     */
    private void startVideo() {
        if(videoView != null) {
            videoView.start();
            if (com.bralera.app.imgtranslate.settings.GlobalPrefs.getMemberStatus(MyApplication.getContext()) == 0) {
                // The Handler is built during onCreate on the main thread, so the Runnable runs
                // there and can show toasts and start activities.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the user has already left the screen, the redirect is dropped.
                        if(!PlayVideoStoryActivity.this.isFinishing()) {
                            // With no stored user name the user goes to LoginActivity. Otherwise a
                            // toast says the trial time is over and MemberTreatmentActivity opens.
                            // Both branches then finish this screen.
                            if(TextUtils.isEmpty(GlobalPrefs.getUserName(PlayVideoStoryActivity.this))) {
                                Toast.makeText(PlayVideoStoryActivity.this, "", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PlayVideoStoryActivity.this, LoginActivity.class);
                                PlayVideoStoryActivity.this.startActivity(intent);
                            } else {
                                Toast.makeText(PlayVideoStoryActivity.this, "非会员体验时间到，请成为会员享永久服务！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PlayVideoStoryActivity.this, MemberTreatmentActivity.class);
                                PlayVideoStoryActivity.this.startActivity(intent);
                            }
                            PlayVideoStoryActivity.this.finish();
                        }
                    }
                }, 60 * 1000);
            }
        }
    }

    /**
     * Public, with a View parameter, so it can serve as a layout click handler.
     */
    public void gotoBack(View view) { this.finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_story);
        bindViews();
        loadIntentData();
        // The first load runs at once (delay 0), then every 30000 ms on the Timer's own background
        // thread.
        if(AppUtils.isVendorRestricted()) {
            timer = new Timer();
            // 按一定时间间隔刷新自动加载广告
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 0, 30000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ad loads after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (adView != null) {
            adView.destroy();
        }
        System.gc();
    }
}
