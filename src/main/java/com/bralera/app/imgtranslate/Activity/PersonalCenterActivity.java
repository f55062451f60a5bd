/*
 * Shows the user's profile screen: the account name, the membership label, rows that open other
 * screens, and up to four ad slots served by three ad SDKs. onCreate binds every view and click
 * handler through initViews, then starts the four ad loaders only when the stored privacy consent
 * is true and AppUtils.isVendorRestricted() returns true. Each loader fills its own container and
 * toggles its own ad_flag view. Login and membership state live only in GlobalPrefs, so
 * clearLoginState, gotoUpdate and onResume coordinate through those stored values rather than
 * through fields. onDestroy releases the ad objects kept in bannerAd, expressAd and gdtAdView.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for every row registered in initViews, and onClick
 * dispatches on the clicked view's id.
 */
public class PersonalCenterActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rowSettings = null;
    private RelativeLayout rowSuggest = null;
    private RelativeLayout rowUserConceal = null;

    private RelativeLayout rowPrivacyPolicy = null;
    private RelativeLayout rowAboutApp = null;
    private TextView usernameText = null;
    private TextView memberStatusText = null;
    private RelativeLayout memberRow = null;
    private RelativeLayout logoutRow = null;
    private RelativeLayout deleteAccountRow = null;

    /**
     * Each dialog is kept in a field so the button callbacks built inside the same showDialog call
     * can dismiss the dialog they belong to; the field is null until the first show.
     */
    private Dialog logoutDialog = null;
    private Dialog privacyDialog = null;

    /**
     * Holds the banner ad chosen in loadBannerAd so onDestroy can destroy it; it stays null if no
     * banner was ever returned.
     */
    private TTNativeExpressAd bannerAd;
    private FrameLayout bannerAdContainer;
    private TTNativeExpressAd expressAd;
    private FrameLayout expressAdContainer;
    /**
     * Created in initViews; loadBannerAd and loadExpressAd dereference it, so they must not run
     * before initViews.
     */
    private TTAdNative adNative;
    private FrameLayout feedAdContainer;
    private RelativeLayout gdtAdContainer = null;
    /**
     * Replaced on each successful GDT load; the previous instance is destroyed first in
     * onADLoaded.
     */
    private NativeExpressADView gdtAdView = null;

    /**
     * Requests one full-width, wrap-height native express ad. Loading and showing are separate
     * steps: onADLoaded picks a view and calls render(), and only onRenderSuccess puts that view
     * into gdtAdContainer and shows ad_flag2.
     */
    private void loadGdtExpressAd() {
        NativeExpressAD nativeExpressAd = new NativeExpressAD(this, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("PersonalCenterActivity", "onNoAD，error code: "
                        + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && list.size() > 0) {
                    // Destroys the view from an earlier load before replacing it, so a repeated
                    // load does not keep two live ad views.
                    if (gdtAdView != null) {
                        gdtAdView.destroy();
                    }
                    // nextInt(size) yields 0 to size-1; for a one-element list, as loadAD(1)
                    // requests, the index is always 0, and a list of 3 would give 0, 1 or 2.
                    int index = new Random().nextInt(list.size());
                    gdtAdView = list.get(index);
                    gdtAdView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (gdtAdContainer != null) {
                    // Clears the container before adding, so a second render success shows one ad
                    // rather than two stacked views.
                    gdtAdContainer.removeAllViews();
                    if (gdtAdView != null) {
                        gdtAdContainer.addView(gdtAdView);
                        View adFlag = findViewById(R.id.ad_flag2);
                        adFlag.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing hides only the label here; this callback does not touch the container's
                // children.
                View adFlag = findViewById(R.id.ad_flag2);
                adFlag.setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });

        // Video ads autoplay only on Wi-Fi and start muted; the option is set before loadAD so it
        // applies to this request.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)       // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true)                                                        // 自动播放时为静音
                .build();
        nativeExpressAd.setVideoOption(videoOption);
        // The argument is the number of ads requested, so at most one view is expected in
        // onADLoaded.
        nativeExpressAd.loadAD(1);
    }

    /**
     * Clears the feed container, then requests one feed ad for a scene built with position id 0L.
     * Unlike the other three loaders there is no render step: the first returned ad's view is
     * added directly, and ad_flag3 appears only once onAdShow fires.
     */
    private void loadKsFeedAd() {
        feedAdContainer.removeAllViews();

        KsScene scene = new KsScene.Builder(0L) // 此处传入快手平台申请的有效posid
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("PersonalCenterActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty result leaves the container empty and the label hidden; onError
                // only logs.
                if (null != list && !list.isEmpty()) {
                    KsFeedAd feedAd = list.get(0);

                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdShow() {
                            View adFlag = findViewById(R.id.ad_flag3);
                            adFlag.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDislikeClicked() {
                            // On dislike, both the ad view and its label are removed so no empty
                            // flagged area remains.
                            feedAdContainer.removeAllViews();
                            View adFlag = findViewById(R.id.ad_flag3);
                            adFlag.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                        }
                    });

                    View feedView = feedAd.getFeedView(PersonalCenterActivity.this);
                    feedAdContainer.addView(feedView);
                }
            }
        });
    }

    /**
     * Requests one banner express ad through adNative, picks one returned ad, attaches listeners,
     * then calls render(); the view reaches bannerAdContainer only in onRenderSuccess, and ad_flag
     * becomes visible in onAdShow.
     */
    private void loadBannerAd() {
        bannerAdContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("PersonalCenterActivity", "load error : " + code + ", " + message);
                // Clears the container on a load error so no view from an earlier load remains
                // displayed.
                bannerAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result returns early, leaving bannerAd as it was.
                if (ads == null || ads.size() == 0){
                    return;
                }

                // Random pick among the returned ads; with one ad, as setAdCount(1) asks, the
                // index is 0.
                int index = new Random().nextInt(ads.size());
                bannerAd = ads.get(index);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("PersonalCenterActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("PersonalCenterActivity", "广告展示");
                        View adFlag = findViewById(R.id.ad_flag);
                        adFlag.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Removing first keeps exactly one rendered view in the container even if
                        // render succeeds more than once.
                        bannerAdContainer.removeAllViews();
                        bannerAdContainer.addView(view);
                    }
                });

                // The dislike callback is bound to this activity; choosing any reason removes the
                // banner and hides its label, while cancelling only logs.
                bannerAd.setDislikeCallback(PersonalCenterActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        bannerAdContainer.removeAllViews();
                        View adFlag = findViewById(R.id.ad_flag);
                        adFlag.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("PersonalCenterActivity", "点击取消");
                    }
                });

                // download-type ad
                if(bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    // Download callbacks are attached only for download-type ads and only log
                    // progress states; onDownloadActive does nothing.
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("PersonalCenterActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "点击安装");
                        }
                    });
                }
                // render() is called after all listeners are set, so its result arrives at the
                // onRenderSuccess and onRenderFail handlers above.
                bannerAd.render();
            }
        });
    }

    /**
     * Same flow as loadBannerAd, but it uses loadNativeExpressAd, keeps the result in expressAd,
     * and fills expressAdContainer with ad_flag4 as its label.
     */
    private void loadExpressAd() {
        expressAdContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("PersonalCenterActivity", "load error : " + code + ", " + message);
                // Clears the container on a load error so a stale ad from an earlier load is not
                // left on screen.
                expressAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns early, leaving expressAd unchanged.
                if (ads == null || ads.size() == 0){
                    return;
                }

                int index = new Random().nextInt(ads.size());
                expressAd = ads.get(index);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("PersonalCenterActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("PersonalCenterActivity", "广告展示");
                        View adFlag = findViewById(R.id.ad_flag4);
                        adFlag.setVisibility(View.VISIBLE);
                   }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");

                        Log.i("PersonalCenterActivity", "渲染成功");

                        // Removing before adding leaves one ad view in the container after each
                        // render success.
                        expressAdContainer.removeAllViews();
                        expressAdContainer.addView(view);
                    }
                });

                expressAd.setDislikeCallback(PersonalCenterActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Selecting a dislike reason removes the ad and hides ad_flag4; onCancel
                        // only logs.
                        expressAdContainer.removeAllViews();
                        View adFlag = findViewById(R.id.ad_flag4);
                        adFlag.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("PersonalCenterActivity", "点击取消");
                    }
                });

                // download-type ad
                if(expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("PersonalCenterActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("PersonalCenterActivity", "点击安装");

                        }
                    });
                }
                // Called after the listeners are attached so render results reach this activity's
                // handlers.
                expressAd.render();
            }
        });
    }

    /**
     * Builds the dialog text from the given title, the app name and the policy text read from the
     * asset file. The listener paired with concealdialog_cancel stores consent as false and leaves
     * the screen open. The listener paired with privacy_policy stores consent as true and finishes
     * this activity. Storing consent does not start the ad loaders, because onCreate checked
     * consent only once.
     */
    private void showPrivacyDialog(String title){
        privacyDialog = AgreementDialog.showDialog(this,
                title + "\n阅读并同意隐私政策，重启APP后，方可使用，" + "《" + getResources().getString(R.string.app_name) + "》隐私政策：" + "\n" +
                        AppUtils.readAssetText("tpfyw_yszc.txt"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(privacyDialog != null) privacyDialog.dismiss();
                        GlobalPrefs.setPrivacyPolicy(PersonalCenterActivity.this, false);
                    }
                }, R.string.concealdialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(privacyDialog != null) privacyDialog.dismiss();
                        GlobalPrefs.setPrivacyPolicy(PersonalCenterActivity.this, true);
                        finish();
                    }
                }, R.string.privacy_policy);
    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout;
     * each row gets this activity as its click listener so onClick can route by id.
     */
    private void initViews() {
        rowSettings = findViewById(R.id.layout_settings);
        rowSettings.setOnClickListener(this);
        rowSuggest = findViewById(R.id.layout_suggest);
        rowSuggest.setOnClickListener(this);
        rowUserConceal = findViewById(R.id.layout_user_conceal);
        rowUserConceal.setOnClickListener(this);

        rowPrivacyPolicy = findViewById(R.id.layout_privacy_policy);
        rowPrivacyPolicy.setOnClickListener(this);
        rowAboutApp = findViewById(R.id.layout_about_app);
        rowAboutApp.setOnClickListener(this);

        usernameText = findViewById(R.id.username);
        usernameText.setOnClickListener(this);
        memberStatusText = findViewById(R.id.member_status);
        memberStatusText.setOnClickListener(this);
        memberRow = findViewById(R.id.row_member);
        memberRow.setOnClickListener(this);
        logoutRow = findViewById(R.id.layout_logout);
        logoutRow.setOnClickListener(this);
        deleteAccountRow = findViewById(R.id.layout_delete_account);
        deleteAccountRow.setOnClickListener(this);

        bannerAdContainer = findViewById(R.id.banner_express_container);
        feedAdContainer = findViewById(R.id.feed_express_container);
        expressAdContainer = findViewById(R.id.layout_express);
        // Requires the manager from AdSdkInitializer to exist already; the resulting TTAdNative is
        // the one both TT loaders use.
        adNative = AdSdkInitializer.getTtAdManager().createAdNative(PersonalCenterActivity.this);
        gdtAdContainer = findViewById(R.id.gdtAdContainer2);
    }

    private void initData() {
    }

    /**
     * Marks the user as logged out by storing an empty name and password; an empty name is the
     * test that onClick, gotoUpdate and onResume use for the logged-out case. Only logoutRow is
     * hidden here, and onResume later recomputes both account rows from the stored name.
     */
    private void clearLoginState(){
        usernameText.setText("未登陆");

        GlobalPrefs.setUserName(this, "");
        GlobalPrefs.setUserPsw(this, "");
        logoutRow.setVisibility(View.GONE);
    }

    /**
     * Confirmation dialog for removing the account. The cancel listener only dismisses; the
     * confirm listener dismisses, clears the local login state and shows a success toast. This
     * method itself makes no network call.
     */
    private void showLogoutDialog(){
        logoutDialog = AgreementDialog.showDialog(this,
                "确定要注销您的账户吗？注销会将您保存的记录全部删除！", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(logoutDialog != null) logoutDialog.dismiss();
                    }
                }, R.string.textviewdialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(logoutDialog != null) logoutDialog.dismiss();

                        clearLoginState();
                        Toast.makeText(PersonalCenterActivity.this, "注销成功！", Toast.LENGTH_SHORT).show();
                    }
                }, R.string.textviewdialog_sure);
    }

    /**
     * Time of the last back or home press that showed the exit hint; starting at 0 makes the first
     * press always exceed the 2000 ms window and show the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Takes a View so it can serve as a click handler. A logged-out user is sent to LoginActivity.
     * Otherwise a background thread posts the URI-encoded username and key as a form body, stores
     * the returned isMember and isSuperVip flags in GlobalPrefs, and updates the member label on
     * the UI thread.
     */
    public void gotoUpdate(View v){
        Intent intent;
        if(TextUtils.isEmpty(GlobalPrefs.getUserName(PersonalCenterActivity.this))){
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else{
            // The request runs off the main thread because Android rejects network access on the
            // UI thread.
            Thread getQuryMemberThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String param = "username=" + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext()))
                            + "&key=YOUR_APP_KEY";
                    //向服务端发送请求
                    String result = "";
                    // Any exception from the post leaves result as the empty string, which the
                    // isEmpty check below turns into an error log.
                    try {
                        result = HttpUtils.post("https://wxapi.example:8848/queryPzfyUserInfo", "application/x-www-form-urlencoded", param, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // TextUtils.isEmpty is true for both null and "", so a null return from post
                    // is also treated as no response.
                    if (!TextUtils.isEmpty(result)) {
                        // 服务端返回处理后的结果
                        try {
                            JSONObject response = new JSONObject(result);
                            // optInt returns 0 when "code" is missing or not numeric, so such a
                            // reply falls into the non-200 branch.
                            int code = response.optInt("code");
                            Log.i("PersonalCenterActivity", "queryPzfyUserInfo, code is " + code);
                            if (200 == code) {
                                JSONArray users = response.optJSONArray("data");
                                // Only the first element of the data array is read; a missing
                                // isMember or isSuperVip field is stored as 0, which the label
                                // treats as non-member.
                                if (users != null && users.length() > 0) {
                                    int isMember = users.optJSONObject(0).optInt("isMember", 0);
                                    GlobalPrefs.setMemberStatus(MyApplication.getContext(), isMember);

                                    int superVip = users.optJSONObject(0).optInt("isSuperVip", 0);
                                    GlobalPrefs.setSuperMemberStatus(MyApplication.getContext(), superVip);

                                    // View changes must happen on the UI thread; the label reads
                                    // the status back from GlobalPrefs just after writing it, so
                                    // it reflects this response.
                                    PersonalCenterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(1 == GlobalPrefs.getMemberStatus(MyApplication.getContext())){
                                                memberStatusText.setText("尊贵会员");
                                                memberStatusText.setTextColor(Color.RED);
                                            }else{
                                                memberStatusText.setText("非会员");
                                                memberStatusText.setTextColor(Color.GRAY);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Non-200 replies log the server's desc field, or an empty string
                                // when it is absent, and leave stored status unchanged.
                                Log.e("PersonalCenterActivity", "queryPzfyUserInfo, desc is " + response.optString("desc", ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("PersonalCenterActivity", "queryPzfyUserInfo, response is null.");
                    }
                }
            });
            getQuryMemberThread.start();
        }
    }

    /**
     * Opens AdSettingActivity; it takes a View so it can be used as a click handler.
     */
    public void onAdSetting(View v){
        Intent intent = new Intent(this, AdSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // The settings row is registered for clicks but this branch does nothing.
            case R.id.layout_settings:
                // 设置
                break;
            case R.id.layout_suggest:
                // 投诉建议
                intent = new Intent(this, SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user_conceal:
                intent = new Intent(this, UserConcealActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_privacy_policy:
                // 隐私权政策
                intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about_app:
                // 关于APP
                intent = new Intent(this, AboutAppActivity.class);
                startActivity(intent);
                break;
            // Both the status text and the member row share one branch. Consent is checked before
            // login, so a logged-in user without consent still sees the privacy dialog. Only a
            // consenting, logged-in user reaches MemberTreatmentActivity.
            case R.id.member_status:
            case R.id.row_member:
                if(!GlobalPrefs.getPrivacyPolicy(PersonalCenterActivity.this)){
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                }else if(TextUtils.isEmpty(GlobalPrefs.getUserName(PersonalCenterActivity.this))){
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(this, MemberTreatmentActivity.class);
                    startActivity(intent);
                }
                break;
            // Tapping the name acts only when consent is missing or no user is stored; a logged-in
            // tap with consent does nothing.
            case R.id.username:
                if(!GlobalPrefs.getPrivacyPolicy(PersonalCenterActivity.this)){
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                }else if(TextUtils.isEmpty(GlobalPrefs.getUserName(PersonalCenterActivity.this))){
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // The delete-account row goes through the confirmation dialog, while the logout row
            // below clears the login state immediately.
            case R.id.layout_delete_account:
                showLogoutDialog();
                break;
            case R.id.layout_logout:
                clearLoginState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which throws if content already
        // exists; initViews then runs before the loaders because they use the containers and
        // adNative it sets up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal_center);

        initViews();
        initData();

        // Both conditions must hold; otherwise no ad request is made and every ad_flag keeps its
        // layout visibility.
        if(GlobalPrefs.getPrivacyPolicy(this) && AppUtils.isVendorRestricted()) {
            loadBannerAd();
            loadKsFeedAd();
            loadExpressAd();
            loadGdtExpressAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Each kept ad is destroyed only if it was loaded; the feed ad from loadKsFeedAd is not
        // kept in a field, so nothing releases it here. System.gc() only requests a collection.
        super.onDestroy();
        if (null != bannerAd) {
            bannerAd.destroy();
        }
        if (null != expressAd) {
            expressAd.destroy();
        }
        if (null != gdtAdView) {
            gdtAdView.destroy();
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are both treated as an exit request, and every other key goes to the
        // default handling.
        boolean exit = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit = true;
                break;
            case KeyEvent.KEYCODE_HOME:
                exit = true;
                break;
            default:
                break;
        }
        if (exit) {

            // Exit takes two presses within 2000 ms: a press at 10000 ms shows the hint and stores
            // 10000; a press at 11500 ms gives 1500 and finishes; a press at 12500 ms instead
            // gives 2500, so the hint shows again and the stored time becomes 12500.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
                lastBackPressTime=System.currentTimeMillis();
            } else {
                this.finish();
            }
            // Returning true consumes the key, so the default back behaviour does not also close
            // the activity on the first press.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Runs on every return to this screen, for example after LoginActivity, so the name, the
     * account rows and the member label always follow the current GlobalPrefs values.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
            usernameText.setText("未登陆");

            logoutRow.setVisibility(View.GONE);
            deleteAccountRow.setVisibility(View.GONE);
        } else {
            usernameText.setText(GlobalPrefs.getUserName(this));

            logoutRow.setVisibility(View.VISIBLE);
            deleteAccountRow.setVisibility(View.VISIBLE);
        }

        // Only a stored value of exactly 1 counts as member; 0 or any other value shows the grey
        // non-member label.
        if(1 == GlobalPrefs.getMemberStatus(PersonalCenterActivity.this)){
            memberStatusText.setText("会员");
            memberStatusText.setTextColor(Color.RED);
        }else{
            memberStatusText.setText("非会员");
            memberStatusText.setTextColor(Color.GRAY);
        }
    }
}
