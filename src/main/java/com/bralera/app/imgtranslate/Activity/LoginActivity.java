/*
 * Signs a user in with a username and password, and can also start a WXAPI authorization request
 * or open the register and policy screens. It can also fill up to three ad containers. onCreate
 * finds the views, then builds the handler and loading dialog, and then starts the ad loaders only
 * when AppUtils.isVendorRestricted() returns true. login() validates input on the UI thread, posts
 * the form on a worker thread, and signals LoginHandler with codes 102 and 103 to show and hide
 * the loading dialog. It reports outcomes through runOnUiThread and stores the account and
 * membership flags in GlobalPrefs on success. The agreementChecked flag, set by the checkbox
 * listener, gates both login paths.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.translate.PasswordUtils;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Created in initData and fed arg1 codes from login(); it must exist before login() runs,
     * which initData guarantees by running from onCreate.
     */
    private LoginHandler handler = null;
    private Dialog loadingDialog = null;

    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private CheckBox agreementCheckBox = null;
    /**
     * Updated only by the checkbox listener, so it stays false until the user toggles the box;
     * both onClick's login case and onWxLogin refuse to proceed while it is false.
     */
    private boolean agreementChecked = false;
    private Button userConcealButton = null;
    private Button privacyPolicyButton = null;

    private FrameLayout feedAdContainer;
    private FrameLayout expressAdContainer;
    /**
     * Kept so onDestroy can destroy the last chosen express ad; it is replaced each time a load
     * succeeds.
     */
    private TTNativeExpressAd ttExpressAd;
    private TTAdNative ttAdNative;
    private RelativeLayout gdtAdContainer = null;
    /**
     * Holds the currently chosen NativeExpressAD view, shared between onADLoaded (replace),
     * onRenderSuccess (attach) and onDestroy (release).
     */
    private NativeExpressADView gdtAdView = null;

    /**
     * Requests one full-width, auto-height native express ad; the view is only chosen in
     * onADLoaded and only inserted into gdtAdContainer once onRenderSuccess fires.
     */
    private void loadGdtBannerAd() {
        ADSize gdtBannerSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD gdtAdManager = new NativeExpressAD(this, gdtBannerSize, "", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("LoginActivity", "onNoAD，error code: " + adError.getErrorCode()
                        + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // A null or empty list leaves any earlier ad view in place.
                if (adList != null && adList.size() > 0) {
                    // The previous view is destroyed before the field is overwritten, so only one
                    // loaded view is held at a time.
                    if (gdtAdView != null) {
                        gdtAdView.destroy();
                    }

                    // nextInt(size) yields an index from 0 to size-1, so with 3 ads it picks index
                    // 0, 1 or 2; with the single ad requested by loadAD(1) it is always index 0.
                    Random rnd = new Random();
                    int rand = rnd.nextInt(adList.size());
                    gdtAdView = adList.get(rand);
                    gdtAdView.render();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Clearing the container first keeps a re-render from stacking a second ad view
                // beside the first; the section title is shown only once an ad view is actually
                // attached.
                if (gdtAdContainer != null) {
                    gdtAdContainer.removeAllViews();

                    if (gdtAdView != null) {
                        gdtAdContainer.addView(gdtAdView);
                        findViewById(R.id.gdt_title).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Only the title is hidden here; the closed view stays in the container until the
                // next render clears it.
                findViewById(R.id.gdt_title).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }
        });
        // Video ads autoplay only on Wi-Fi and start muted.
        gdtAdManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true).build());
        gdtAdManager.loadAD(1);
    }

    /**
     * Loads one feed ad through KsAdSDK's load manager and attaches its view immediately on load;
     * the title appears only when the SDK reports the ad shown.
     */
    private void loadKsFeedAd() {
        // Emptying the container before each request keeps a repeated call from adding a second
        // feed view.
        feedAdContainer.removeAllViews();

        KsScene gridFeedScene = new KsScene.Builder(6361000252L)
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(gridFeedScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("LoginActivity", "onError：" + code + "" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // Only the first ad of the list is used; a null or empty list leaves the container
                // empty.
                if (list != null && !list.isEmpty()) {
                    KsFeedAd feedAd = list.get(0);

                    // 信息流渲染
                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdShow() {
                            LoginActivity.this.findViewById(R.id.ks_title).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDislikeClicked() {
                            // Dismissing the ad removes its view and hides the section title
                            // together.
                            LoginActivity.this.feedAdContainer.removeAllViews();
                            LoginActivity.this.findViewById(R.id.ks_title).setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                        }

                    });
                    // The view is attached as soon as it is built, after the interaction listener
                    // is set so onAdShow can reveal the title.
                    View feedView = feedAd.getFeedView(LoginActivity.this);
                    LoginActivity.this.feedAdContainer.addView(feedView);
                }
            }
        });
    }

    /**
     * Requests one express ad through ttAdNative, which initViews must have created first. It
     * picks one result, wires click, dislike and optional download listeners, then renders it; the
     * view reaches expressAdContainer only in onRenderSuccess.
     */
    private void loadTtExpressAd() {
        // The container is emptied up front and again on error, so a failed request leaves no
        // stale ad behind.
        this.expressAdContainer.removeAllViews();

        float expressViewWidth = 640;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        this.ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("LoginActivity", "load error : " + code + ", " + msg);
                LoginActivity.this.expressAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns silently, leaving ttExpressAd at whatever it held
                // before.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Same random pick as the other loader: an index in 0 to size-1, which is always 0
                // when the single ad requested by setAdCount(1) arrives.
                Random rnd = new Random();
                int rand = rnd.nextInt(ads.size());
                LoginActivity.this.ttExpressAd = ads.get(rand);
                LoginActivity.this.ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("LoginActivity", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("LoginActivity", "");
                        LoginActivity.this.findViewById(R.id.tt_title).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("LoginActivity", "");

                        // The rendered view replaces anything already in the container rather than
                        // being appended.
                        LoginActivity.this.expressAdContainer.removeAllViews();
                        LoginActivity.this.expressAdContainer.addView(view);
                    }
                });
                LoginActivity.this.ttExpressAd.setDislikeCallback(LoginActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onCancel() {
                        Log.i("LoginActivity", "");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the ad and hides its title, mirroring
                        // the feed ad's dislike handling.
                        LoginActivity.this.expressAdContainer.removeAllViews();
                        LoginActivity.this.findViewById(R.id.tt_title).setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {
                    }
                });

                // A download listener is attached only for ads whose interaction type is a
                // download; its callbacks only log.
                if (LoginActivity.this.ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    LoginActivity.this.ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("LoginActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onIdle() {
                            Log.i("LoginActivity", "点击开始下载");
                        }
                    });
                }
                // render() is called last, after every listener is set, so the render and show
                // callbacks reach the listeners above.
                LoginActivity.this.ttExpressAd.render();
            }
        });
    }

    /**
     * Validates the fields on the UI thread, then posts the form from a worker thread. Code 200
     * with a non-empty data array stores the account and membership flags and closes the screen,
     * any other code shows the server's desc text, and unparsable JSON shows a retry toast.
     */
    private void login() {
        final String username = usernameInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "用户密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only passwords of exactly 8 characters pass: "abc12345" continues, while "abc1234" or
        // "abc123456" is rejected and the field is cleared.
        if (password.length() != 8) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            passwordInput.setText("");
            return;
        }

        // Sent before the thread starts so the loading dialog is visible while the request is in
        // flight.
        Message msg = new Message();
        msg.arg1 = 102;
        this.handler.sendMessage(msg);

        // The HTTP call runs off the main thread; every UI change from here on goes through
        // runOnUiThread or the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uri.encode percent-encodes both values so reserved characters cannot split the
                // form body; a username "a&b" is sent as "a%26b". The password is passed through
                // PasswordUtils.encode before encoding.
                String postData = "username=" + Uri.encode(username) + "&password=" + Uri.encode(PasswordUtils.encode(password)) + "";

                String response = "";
                // Any exception is only printed, leaving response empty so the empty-response
                // branch below handles it.
                try {
                    response = HttpUtils.post("", "application/x-www-form-urlencoded",
                            postData, "UTF-8");   //发送post请求
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Code 103 is sent whether or not the request succeeded, so the dialog is
                // dismissed before any result is shown.
                Message msg = new Message();
                msg.arg1 = 103;
                LoginActivity.this.handler.sendMessage(msg);
                // The if/else has no braces; the try/catch is the whole if-body, and the else at
                // the end pairs with this if.
                if (!TextUtils.isEmpty(response))
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        int code = responseJson.optInt("code");
                        Log.i("LoginActivity", "loginPzfyUserInfo, code is " + code);
                        // The first data element supplies isMember and isSuperVip, each defaulting
                        // to 0 when absent; a 200 reply with a missing or empty data array leads
                        // to a toast without storing anything.
                        if (200 == code) {
                            JSONArray jsonArray = responseJson.optJSONArray("data");
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                if (length > 0) {
                                    // The encoded form of the password is stored, the same value
                                    // sent in the request.
                                    GlobalPrefs.setUserName(LoginActivity.this, username);
                                    GlobalPrefs.setUserPsw(LoginActivity.this, PasswordUtils.encode(password));

                                    int zymStatus = jsonArray.optJSONObject(0).optInt("isMember", 0);
                                    GlobalPrefs.setMemberStatus(LoginActivity.this, zymStatus);

                                    int superMemberStatus = jsonArray.optJSONObject(0).optInt("isSuperVip", 0);
                                    GlobalPrefs.setSuperMemberStatus(MyApplication.getContext(), superMemberStatus);

                                    // finish() runs on the UI thread after the prefs are written,
                                    // so the next screen can read the new status.
                                    LoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
                                            LoginActivity.this.finish();
                                        }
                                    });
                                }
                                else {
                                    LoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                            else {
                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        else {
                            // optString with a default yields an empty desc when the key is
                            // missing, so the toast still shows.
                            String desc = responseJson.optString("desc", "");
                            Log.e("LoginActivity", "loginPzfyUserInfo, desc is " + desc);

                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, "" + desc, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object lands here and gets a generic retry
                        // message.
                        e.printStackTrace();
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                else {
                    Log.e("LoginActivity", "loginPzfyUserInfo, response is null.");

                    GlobalPrefs.setUserName(LoginActivity.this, username);
                    GlobalPrefs.setUserPsw(LoginActivity.this, PasswordUtils.encode(password));

                    GlobalPrefs.setMemberStatus(LoginActivity.this, 0);
                    GlobalPrefs.setSuperMemberStatus(MyApplication.getContext(), 0);
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
                            LoginActivity.this.finish();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Depends on initViews having run, because it writes into passwordInput.
     */
    private void initData() {
        this.handler = new LoginHandler();
        this.loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        // Clears the password field on every creation of the screen.
        this.passwordInput.setText("");
    }

    /**
     * Finds each view and registers click handling. ttAdNative is created here, so loadTtExpressAd
     * must not run before this method.
     */
    private void initViews() {
        this.usernameInput = findViewById(R.id.user_name);
        this.passwordInput = findViewById(R.id.user_password);

        this.loginButton = findViewById(R.id.login_now_button);
        this.loginButton.setOnClickListener(this);

        this.registerButton = findViewById(R.id.button_register);
        this.registerButton.setOnClickListener(this);

        this.agreementCheckBox = findViewById(R.id.check_box_agreement);
        this.agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("LoginActivity", "" + isChecked);
                LoginActivity.this.agreementChecked = isChecked;
            }

        });

        this.userConcealButton = findViewById(R.id.button_user_conceal);
        this.userConcealButton.setOnClickListener(this);

        this.privacyPolicyButton = findViewById(R.id.button_privacy_policy);
        this.privacyPolicyButton.setOnClickListener(this);

        this.feedAdContainer = findViewById(R.id.ks_ad_container);
        this.expressAdContainer = findViewById(R.id.tt_ad_container);
        // The native ad loader is obtained from the shared manager that AdSdkInitializer holds.
        this.ttAdNative = AdSdkInitializer.getTtAdManager().createAdNative(this);

        this.gdtAdContainer = findViewById(R.id.gdt_ad_container);
    }

    /**
     * Dispatches by view id for the four buttons registered in initViews; other ids fall through
     * with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_now_button:
                // Login is refused with a toast until the agreement box has been checked.
                if(!this.agreementChecked) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
            case R.id.button_register:
                Intent registerIntent = new Intent(this,RegisterActivity.class);
                startActivity(registerIntent);
                // Opening registration closes this screen, unlike the two policy screens below,
                // which leave it on the back stack.
                this.finish();
                break;
            case R.id.button_user_conceal:
                Intent intent = new Intent(this, UserConcealActivity.class);
                startActivity(intent);
                break;
            case R.id.button_privacy_policy:
                Intent policyIntent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(policyIntent);
                break;
        }
    }

    /**
     * Order matters: initViews must fill the view fields before initData and the ad loaders touch
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        this.initViews();
        this.initData();

        // All three ad requests run only when this check returns true.
        if(AppUtils.isVendorRestricted()){
            this.loadKsFeedAd();
            this.loadTtExpressAd();
            this.loadGdtBannerAd();
        }
    }

    /**
     * Releases the two ad objects this activity holds; the feed ad view is not held in a field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.ttExpressAd != null) {
            this.ttExpressAd.destroy();
        }
        if (this.gdtAdView != null) {
            this.gdtAdView.destroy();
        }
        System.gc();
    }

    /**
     * Refills the username from GlobalPrefs on every resume, so a name stored by a successful
     * login or elsewhere appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String name = GlobalPrefs.getUserName(this);
        this.usernameInput.setText(name);
    }

    /**
     * Requires the agreement box and an installed client before registering the app and sending a
     * SendAuth request with the snsapi_userinfo scope.
     */
    public void onWxLogin(View view) {
        if(!this.agreementChecked) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "", false);
        // Without the client app installed the method stops after a toast and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp("");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "";
        api.sendReq(req);

        // The screen closes as soon as the request is sent; this method waits for no reply.
        this.finish();
    }

    /**
     * Runs on the thread that created it in initData and maps arg1 codes to UI actions: 102 shows
     * the loading dialog, 103 hides it and 100 toasts msg.obj.
     */
    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 103:
                    // The isShowing check keeps a 103 that arrives without an earlier 102 from
                    // dismissing a dialog that is not shown.
                    if (LoginActivity.this.loadingDialog != null && LoginActivity.this.loadingDialog.isShowing()) {
                        LoginActivity.this.loadingDialog.dismiss();
                    }
                    break;
                case 102:
                    if (LoginActivity.this.loadingDialog != null) {
                        LoginActivity.this.loadingDialog.show();
                    }
                    break;
                case 100:
                    // A null obj or one whose text is empty shows nothing.
                    if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString()))
                        Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
