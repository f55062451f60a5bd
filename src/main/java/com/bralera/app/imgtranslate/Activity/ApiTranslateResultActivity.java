/*
 * Shows the translation of text passed in through the launching Intent. It tries several web
 * translation services in turn and displays the first usable reply. onCreate reads the source text
 * and language pair, then posts a code-1000 message to ResultHandler. Each step runs its network
 * call on a new thread, stores the JSON reply in the shared response field and posts the next code
 * back to the handler, which reads response on the main thread and either shows the text or starts
 * the next service. gotoSave posts the shown text to a server, and ad views from several SDKs are
 * loaded into their containers when AppUtils.isVendorRestricted() returns true.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.net.StringHelper;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button; the translation flow itself is driven by
 * messages to ResultHandler.
 */
public class ApiTranslateResultActivity extends Activity implements View.OnClickListener {

    private ImageView backButton = null;
    /**
     * Holds the last JSON reply from a translation service. A worker thread writes it just before
     * posting its result code, and the handler reads it when that code arrives. Each service
     * overwrites it, so a case must only read it after the matching thread has set it.
     */
    private JSONObject response = null;
    /**
     * Kept in a field so its own button listeners and onDestroy can dismiss it.
     */
    private Dialog errorDialog = null;
    /**
     * The language pair and the text are read from the Intent extras and stay empty strings when
     * an extra is missing.
     */
    private String fromLanguage = "";
    private String toLanguage = "";
    private String sourceText = "";
    private TextView resultView = null;
    /**
     * Rebuilt for every Baidu reply in case 1003; no other branch uses it.
     */
    private StringBuilder translatedBuilder;
    /**
     * Created in initData on the main thread, so the messages that worker threads post are handled
     * on the main thread.
     */
    private ResultHandler resultHandler = null;
    /**
     * Created once in initData and reused for every retry and for saving, so a later step can
     * dismiss the dialog an earlier step showed.
     */
    private Dialog loadingDialog = null;
    private Dialog rewardDialog = null;
    /**
     * Shown by message code 1005. This class never assigns it beyond the empty default, so it must
     * be set before that code is posted.
     */
    private String toastMessage = "";
    private FrameLayout bannerContainer;
    private TTAdNative ttAdNative;
    /**
     * The loaded ad objects are kept in fields so onDestroy can release them.
     */
    private TTNativeExpressAd bannerAd;
    private FrameLayout feedContainer;
    private FrameLayout expressContainer;
    private TTNativeExpressAd expressAd;
    private RelativeLayout nativeAdContainer = null;
    private NativeExpressADView gdtAdView = null;

    /**
     * initViews must run before the rest. The ad loaders need the containers and ttAdNative it
     * looks up, and the handler later writes into resultView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x_activity_api_translate_result);
        initViews();
        initData();
        if (AppUtils.isVendorRestricted()) {
            loadBannerAd();
            loadKsFeedAd();
            loadExpressAd();
            loadGdtNativeAd();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.x_back_btn);
        backButton.setOnClickListener(this);
        resultView = findViewById(R.id.x_result_tv);
        bannerContainer = findViewById(R.id.banner_container);
        feedContainer = findViewById(R.id.feed_container);
        expressContainer = findViewById(R.id.express_container);
        // Created whether or not the ad loaders run later in onCreate.
        ttAdNative = AdSdkInitializer.getTtAdManager().createAdNative(this);
        nativeAdContainer = findViewById(R.id.native_ad_container);
    }

    /**
     * Sets up the handler and the loading dialog, then starts the chain by posting code 1000. With
     * no extras, no message is posted, no request is made and the result view stays empty.
     */
    private void initData() {
        resultHandler = new ResultHandler();
        loadingDialog = LoadingDialog.createLoadingDialog(this, "翻译中...");
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromLanguage = getIntent().getExtras().getString("HTML_FROM_LANGUAGE", "");
            toLanguage = getIntent().getExtras().getString("HTML_TO_LANGUAGE", "");
            // Newlines are turned into spaces, so "a\nb" is sent and shown as "a b".
            sourceText = getIntent().getExtras().getString("HTML_FROM_TRANSLATE_CONTENT", "").replace("\n", " ");
            // Only arg1 carries meaning; every code in this class travels in that field.
            Message msg = new Message();
            msg.arg1 = 1000;
            resultHandler.sendMessage(msg);
        }
    }

    // arg1: 1000 start ALAPI, 1001 ALAPI result, 1002 Huoshan result, 1003 Baidu result,
    // 1004 member offer dialog, 1005 toast
    private class ResultHandler extends Handler {
        /**
         * Each case reads the shared response field set by the worker thread that posted the code.
         * A failure either starts the next service or, after the last one, shows an error dialog
         * whose retry button returns to code 1000.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // Once the screen is finishing, neither the dialog nor a new request is
                    // started. Retries from the error dialog also pass through this check.
                    if (!isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The call blocks on the network, which is why it runs off the
                                // main thread. The reply is stored before code 1001 is posted, so
                                // the handler reads this reply and not an older one.
                                response = StringHelper.alapiTranslate(sourceText, fromLanguage, toLanguage);
                                Message msg = new Message();
                                msg.arg1 = 1001;
                                resultHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                    break;
                case 1001:
                    // A success needs all three of these: a non-null reply, a code of 200 and a
                    // data object. Each failure path starts Baidu when nextInt(3) returns 0 (1 in
                    // 3) and Huoshan otherwise (2 in 3). The loading dialog stays up while that
                    // fallback runs.
                    if (response != null) {
                        if (200 == response.optInt("code")) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                String translatedText = data.optString("dst");
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The shown text is a header with the language pair, then the
                                // original and the translation; gotoSave later saves this whole
                                // text, header included.
                                resultView.setText(fromLanguage + " To " + toLanguage + "\n\n原文：" + "\n" + sourceText + "\n" + "\n译文：" + "\n" + translatedText + " ");
                                Log.i("ApiTranslateResult", "ALAPI");
                                // The stored count is read and written back lowered by one, so 5
                                // becomes 4.
                                GlobalPrefs.setTranslateSucTimes(ApiTranslateResultActivity.this, GlobalPrefs.getTranslateSucTimes(ApiTranslateResultActivity.this) - 1);
                                // Only when member status is 0, and only when nextInt(5) returns
                                // 3, so the offer appears after about 1 in 5 successes.
                                if (GlobalPrefs.getMemberStatus(MyApplication.getContext()) == 0 && new Random().nextInt(5) == 3) {
                                    Message offerMsg = new Message();
                                    offerMsg.arg1 = 1004;
                                    resultHandler.sendMessage(offerMsg);
                                }
                            } else {
                                if (new Random().nextInt(3) == 0) {
                                    translateWithBaidu();
                                } else {
                                    translateWithHuoshan();
                                }
                                // The error report runs on its own thread next to the fallback
                                // request, so neither waits for the other.
                                notifyServerError("ALAPI翻译挂了");
                            }
                        } else {
                            if (new Random().nextInt(3) == 0) {
                                translateWithBaidu();
                            } else {
                                translateWithHuoshan();
                            }
                            notifyServerError("ALAPI翻译挂了");
                        }
                    } else {
                        if (new Random().nextInt(3) == 0) {
                            translateWithBaidu();
                        } else {
                            translateWithHuoshan();
                        }
                        notifyServerError("ALAPI翻译挂了");
                    }
                    break;
                // Reply from Huoshan. A missing reply or a missing TranslationList array falls
                // straight to Baidu, the last service in the chain.
                case 1002:
                    if (response != null) {
                        JSONArray jsonArray = response.optJSONArray("TranslationList");
                        if (jsonArray != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            StringBuilder builder = new StringBuilder();
                            // The entries are joined, each followed by a space: "Hello" and
                            // "world" give "Hello world ". An entry that is not an object is
                            // skipped, and one without Translation adds only a space.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    builder.append(jsonArray.getJSONObject(i).optString("Translation")).append(" ");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Unlike the other two services, this result has no language-pair
                            // header line.
                            resultView.setText("原文：" + "\n" + sourceText + "\n" + "\n译文：" + "\n" + builder.toString());
                            Log.i("ApiTranslateResult", "HUOSHAN");
                            GlobalPrefs.setTranslateSucTimes(ApiTranslateResultActivity.this, GlobalPrefs.getTranslateSucTimes(ApiTranslateResultActivity.this) - 1);
                            // Same offer rule as above, but nextInt(4) makes it about 1 in 4.
                            if (GlobalPrefs.getMemberStatus(MyApplication.getContext()) == 0 && new Random().nextInt(4) == 3) {
                                Message offerMsg = new Message();
                                offerMsg.arg1 = 1004;
                                resultHandler.sendMessage(offerMsg);
                            }
                        } else {
                            translateWithBaidu();
                            notifyServerError("火山翻译挂了");
                        }
                    } else {
                        translateWithBaidu();
                        notifyServerError("火山翻译挂了");
                    }
                    break;
                // The loading dialog is dismissed first because Baidu is the final step: either
                // the result or the error dialog follows.
                case 1003:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (response != null) {
                        JSONArray jsonArray = response.optJSONArray("trans_result");
                        if (jsonArray != null) {
                            // Each dst is appended with a trailing space, so two entries "Hi" and
                            // "there" give "Hi there ".
                            translatedBuilder = new StringBuilder();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    String dst = jsonArray.getJSONObject(i).optString("dst");
                                    translatedBuilder.append(dst).append(" ");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            resultView.setText(fromLanguage + " To " + toLanguage + "\n" + "\n原文：" + "\n" + sourceText + "\n" + "\n译文：" + "\n" + translatedBuilder.toString());
                            Log.i("ApiTranslateResult", "BAIDU");
                            GlobalPrefs.setTranslateSucTimes(ApiTranslateResultActivity.this, GlobalPrefs.getTranslateSucTimes(ApiTranslateResultActivity.this) - 1);
                            if (GlobalPrefs.getMemberStatus(MyApplication.getContext()) == 0 && new Random().nextInt(5) == 3) {
                                Message offerMsg = new Message();
                                offerMsg.arg1 = 1004;
                                resultHandler.sendMessage(offerMsg);
                            }
                        } else {
                            // With no trans_result array, the failure is reported and the raw
                            // reply logged. A retry dialog is then shown: cancel closes the
                            // screen, and retry posts code 1000, which starts the whole chain
                            // again from ALAPI.
                            notifyServerError("百度翻译挂了");
                            Log.e("ApiTranslateResult", response.toString());
                            // A screen already destroyed has no window left for the dialog.
                            if (isDestroyed()) {
                                break;
                            }
                            errorDialog = AgreementDialog.showDialog(ApiTranslateResultActivity.this, "服务器繁忙，请重试！",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (errorDialog != null) {
                                                errorDialog.dismiss();
                                            }
                                            finish();
                                        }
                                    }, R.string.x_cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (errorDialog != null) {
                                                errorDialog.dismiss();
                                            }
                                            // Code 1000 shows the loading dialog again, since case
                                            // 1003 already dismissed it.
                                            Message retryMsg = new Message();
                                            retryMsg.arg1 = 1000;
                                            resultHandler.sendMessage(retryMsg);
                                        }
                                    }, R.string.x_retry);
                        }
                    } else {
                        // Same as the branch above for a null reply, except that there is nothing
                        // to log.
                        notifyServerError("百度翻译挂了");
                        if (isDestroyed()) {
                            break;
                        }
                        errorDialog = AgreementDialog.showDialog(ApiTranslateResultActivity.this, "服务器繁忙，请重试！",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (errorDialog != null) {
                                            errorDialog.dismiss();
                                        }
                                        finish();
                                    }
                                }, R.string.x_cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (errorDialog != null) {
                                            errorDialog.dismiss();
                                        }
                                        Message retryMsg = new Message();
                                        retryMsg.arg1 = 1000;
                                        resultHandler.sendMessage(retryMsg);
                                    }
                                }, R.string.x_retry);
                    }
                    break;
                // Offers membership. The confirm button sends a user without a stored user name to
                // LoginActivity, and a logged-in user to MemberTreatmentActivity.
                case 1004:
                    if (isDestroyed()) {
                        break;
                    }
                    rewardDialog = AgreementDialog.showDialog(ApiTranslateResultActivity.this,
                            "有新福利啦！支付15元就可以永久免广告和无限制翻译啦！", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (rewardDialog != null) {
                                        rewardDialog.dismiss();
                                    }
                                }
                            }, R.string.x_reward_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (rewardDialog != null) {
                                        rewardDialog.dismiss();
                                    }
                                    if (TextUtils.isEmpty(GlobalPrefs.getUserName(ApiTranslateResultActivity.this))) {
                                        Toast.makeText(ApiTranslateResultActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                                        Intent loginIntent = new Intent(ApiTranslateResultActivity.this, LoginActivity.class);
                                        startActivity(loginIntent);
                                    } else {
                                        Intent intent = new Intent(ApiTranslateResultActivity.this, MemberTreatmentActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }, R.string.x_open_member);
                    break;
                case 1005:
                    // Shows whatever toastMessage holds when the message is handled.
                    Toast.makeText(ApiTranslateResultActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Saves the text currently shown in resultView, header included. A logged-in user name is
     * required; without one, the method opens LoginActivity and sends nothing. The View parameter
     * is not read.
     */
    public void gotoSave(View v) {
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            // Copied into a final local so the worker thread posts the text as it was at the tap,
            // even if the view changes later.
            final String text = resultView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "保存内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                String url = "https://api.translator.example:8848/insertPzfyFyRecord";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each value is form-encoded through formEncode, so characters such as &
                        // or = inside the text cannot split the body into extra fields.
                        String postString =
                                "userName=" + formEncode(GlobalPrefs.getUserName(ApiTranslateResultActivity.this)) +
                                        "&resultContent=" + formEncode(text) + "&language=" + formEncode(fromLanguage)
                                        + "&" + "toLanguage=" + formEncode(toLanguage) + "&key=" + "YOUR_API_KEY";
                        // Starts empty, so a thrown exception leads to the same failure toast as
                        // an empty reply.
                        String result = "";
                        try {
                            result = HttpUtils.post(url, "application/x-www-form-urlencoded", postString, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String finalResult = result;
                        // The dialog and the toasts must be touched on the main thread, so the
                        // reply is handled through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if (!TextUtils.isEmpty(finalResult)) {
                                    try {
                                        // The screen closes only when the reply parses as JSON. A
                                        // non-JSON reply prints a stack trace and leaves the
                                        // screen open, with the dialog already dismissed.
                                        JSONObject jsonObject = new JSONObject(finalResult);
                                        String desc = jsonObject.optString("desc", "");
                                        Toast.makeText(ApiTranslateResultActivity.this, "保存，" + desc, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(ApiTranslateResultActivity.this, "保存失败：服务器null，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialogs are closed and the loaded ads released here, so none of them outlives the
        // activity window it was created on.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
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

    /**
     * Only the back button's id is handled; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.x_back_btn:
                finish();
                break;
        }
    }

    /**
     * Sends only the text and the target language, with no source language, and posts code 1002
     * once the reply is stored.
     */
    private void translateWithHuoshan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                response = StringHelper.huoshanTranslate(sourceText, toLanguage);
                Message msg = new Message();
                msg.arg1 = 1002;
                resultHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Uses the id and secret stored in GlobalPrefs when both are non-empty; otherwise it picks one
     * of two built-in pairs. Posts code 1003 once the reply is stored.
     */
    private void translateWithBaidu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appId;
                String appSecretKey;
                if (!TextUtils.isEmpty(GlobalPrefs.getFanyiId(ApiTranslateResultActivity.this)) &&
                        !TextUtils.isEmpty(GlobalPrefs.getFanyiSecret(ApiTranslateResultActivity.this))) {
                    appId = GlobalPrefs.getFanyiId(ApiTranslateResultActivity.this);
                    appSecretKey = GlobalPrefs.getFanyiSecret(ApiTranslateResultActivity.this);
                } else {
                    int randomNumber = new Random().nextInt(3);
                    // nextInt(3) returns 0, 1 or 2. Both 0 and 1 pass this test through the != 2
                    // part, so the first pair is used 2 times in 3 and the second pair only for 2.
                    if (randomNumber == 1 || randomNumber != 2) {
                        appSecretKey = "YOUR_BAIDU_SECRET_KEY_1";
                        appId = "YOUR_BAIDU_APP_ID_1";
                    } else {
                        appId = "YOUR_BAIDU_APP_ID_2";
                        appSecretKey = "YOUR_BAIDU_SECRET_KEY_2";
                    }
                }
                response = StringHelper.baiduTranslate(appId, appSecretKey, sourceText, fromLanguage, toLanguage);
                Message msg = new Message();
                msg.arg1 = 1003;
                resultHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Clears the banner container and requests one banner. When ads load, one is picked, its
     * listeners are attached and it is rendered; the rendered view is added in onRenderSuccess.
     * The tip view is shown when the ad is displayed and hidden when the user dislikes it.
     */
    private void loadBannerAd() {
        bannerContainer.removeAllViews();
        AdSlot adSlotBanner = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadBannerExpressAd(adSlotBanner, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("ApiTranslateResult", "load error : " + code + ", " + msg);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Picks a uniformly random ad; with a one-element list the index is always 0.
                int index = new Random().nextInt(ads.size());
                bannerAd = ads.get(index);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("ApiTranslateResult", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("ApiTranslateResult", "广告展示");
                        findViewById(R.id.csj_banner_ad_tip).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The container is cleared before adding, so a second render replaces the
                        // view instead of stacking it.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });
                bannerAd.setDislikeCallback(ApiTranslateResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        bannerContainer.removeAllViews();
                        findViewById(R.id.csj_banner_ad_tip).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("ApiTranslateResult", "点击取消");
                    }

                    @Override
                    public void onShow() {
                    }
                });
                // A download listener is attached only to ads whose interaction type is a
                // download; its callbacks only log.
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("ApiTranslateResult", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("ApiTranslateResult", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "点击安装");
                        }
                    });
                }
                // Nothing appears until this call, which leads to onRenderSuccess or onRenderFail.
                bannerAd.render();
            }
        });
    }

    /**
     * Works like loadBannerAd but loads through loadNativeExpressAd into expressContainer. It
     * keeps the ad in expressAd and toggles csj_express_ad_tip.
     */
    private void loadExpressAd() {
        expressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("ApiTranslateResult", "load error : " + code + ", " + msg);
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                int index = new Random().nextInt(ads.size());
                expressAd = ads.get(index);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("ApiTranslateResult", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("ApiTranslateResult", "广告展示");
                        findViewById(R.id.csj_express_ad_tip).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("ApiTranslateResult", "渲染成功");
                        // As with the banner, clearing first keeps one rendered view in the
                        // container.
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                    }
                });
                expressAd.setDislikeCallback(ApiTranslateResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        expressContainer.removeAllViews();
                        findViewById(R.id.csj_express_ad_tip).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("ApiTranslateResult", "点击取消");
                    }

                    @Override
                    public void onShow() {
                    }
                });
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("ApiTranslateResult", "点击安装");
                        }

                        @Override
                        public void onIdle() {
                            Log.i("ApiTranslateResult", "点击开始下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("ApiTranslateResult", "安装完成，点击图片打开");
                        }
                    });
                }
                expressAd.render();
            }
        });
    }

    /**
     * String.valueOf turns a null into the text "null", so a missing user name is sent as "null".
     * "a b&c" encodes to "a+b%26c". Java guarantees UTF-8 support, so the catch should not be
     * reached.
     */
    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs the error, then posts it with the user name from a background thread without waiting.
     * Failures only print a stack trace, and the application context is used so the report does
     * not depend on this screen.
     */
    private void notifyServerError(final String errorInfo) {
        Log.e("ApiTranslateResult", "notifyServer is " + errorInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String postString = "username=" + formEncode(GlobalPrefs.getUserName(MyApplication.getContext()))
                        + "&ErrorInfo=" + formEncode(errorInfo) + "&key=" + "YOUR_API_KEY";
                try {
                    HttpUtils.post("https://api.translator.example:8848/savePzfyUserError", "application/x-www-form-urlencoded", postString, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests one ad that fills the width and wraps its height. onADLoaded destroys any previous
     * view, keeps a random one in gdtAdView and renders it. onRenderSuccess then puts it in
     * nativeAdContainer and shows the tttt view, and onADClosed hides only tttt.
     */
    private void loadGdtNativeAd() {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        if (adList != null && adList.size() > 0) {
                            // The old view is released before the field is overwritten, so
                            // onDestroy only needs to destroy the current one.
                            if (gdtAdView != null) {
                                gdtAdView.destroy();
                            }
                            int index = new Random().nextInt(adList.size());
                            gdtAdView = adList.get(index);
                            gdtAdView.render();
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        if (nativeAdContainer != null) {
                            nativeAdContainer.removeAllViews();
                            // The view added is the gdtAdView field, not the callback argument, so
                            // the ad that was picked and rendered is the one shown.
                            if (gdtAdView != null) {
                                nativeAdContainer.addView(gdtAdView);
                                findViewById(R.id.tttt).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        findViewById(R.id.tttt).setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.e("ApiTranslateResult", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
                    }
                });
        // Video ads in this slot start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // The argument is the number of ads requested, matching the single view this screen shows.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Clears the feed container and requests one feed ad. It uses the first ad returned and,
     * unlike the other loaders, has no render step: the view from getFeedView is added at once.
     * The tip is shown when the ad is displayed, and both the ad and the tip are removed on
     * dislike.
     */
    private void loadKsFeedAd() {
        feedContainer.removeAllViews();
        // Kuaishou feed ad position id
        KsScene adScene = new KsScene.Builder(0L)
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(adScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("ApiTranslateResult", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                // Always the first ad, where the other loaders pick a random index.
                KsFeedAd ksFeedAd = adList.get(0);
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        findViewById(R.id.ks_feed_ad_tip).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onDislikeClicked() {
                        feedContainer.removeAllViews();
                        findViewById(R.id.ks_feed_ad_tip).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });
                View feedView = ksFeedAd.getFeedView(ApiTranslateResultActivity.this);
                feedContainer.addView(feedView);
            }
        });
    }
}
