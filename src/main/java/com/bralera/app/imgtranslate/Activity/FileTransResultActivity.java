/*
 * Shows the result of translating one uploaded file and takes the user from a price quote, through
 * payment, to downloading the translated file, while third-party ad slots fill the rest of the
 * screen. onCreate builds the views, then initData reads the file path and target language from
 * the launching Intent; when a path is present, queryPrice asks TransClient for the character
 * count and derives fee. A first-time user goes straight to submitTranslation. Anyone else
 * confirms the price, opens the payment popup, and a successful PayTask result or a payment
 * broadcast caught by MyReceiver then calls submitTranslation, which stores requestId. gotoGetFile
 * polls the job with that id until a URL arrives, gotoDownloadfile opens that URL, and TransClient
 * and PayTask callbacks reach the views only through runOnUiThread.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.translate.TransRequest;
import com.bralera.app.imgtranslate.translate.PayOrderUtils;
import com.bralera.app.imgtranslate.translate.PayResult;
import com.bralera.app.imgtranslate.translate.client.TransClient;
import com.bralera.app.imgtranslate.translate.callback.TransCallback;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.wxapi.WxPayOrder;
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
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块: 文件翻译结果显示
 **/
public class FileTransResultActivity extends Activity implements View.OnClickListener {
    /**
     * Close icon; its click reaches onClick, which finishes the activity.
     */
    private ImageView closeButton = null;
    /**
     * Target language code from the Intent extra PREFERENCES_GLOBAL_TRANSLATE_TYPE; queryPrice
     * uses it as the second half of a language pair whose source is always "auto".
     */
    private String translateType = "";

    /**
     * Path of the uploaded file from the Intent; when it is empty, initData never calls
     * queryPrice, so no price, request or client exists for this screen.
     */
    private String filePath = "";
    /**
     * Single status line reused at every stage: it shows the fee, then the request id, then
     * progress, the result URL or the failure reason, each in its own color.
     */
    private TextView resultText = null;
    /**
     * 翻译结果文件的路径
     */
    private String resultUrl;

    /**
     * Id returned by submitTranslation. While it is empty, gotoGetFile treats the job as not yet
     * submitted and offers submission or payment instead of polling.
     */
    private String requestId = "";
    /**
     * 识别出来的内容总字符数
     **/
    private int charCount = 0;
    /**
     * 翻译的价格
     **/
    private int fee = 0;

    /**
     * Created in queryPrice and reused by submitTranslation and gotoGetFile, so both of those need
     * queryPrice to have run first; a fee of at least 100 is the sign that it did.
     */
    private TransClient translateClient;

    /**
     * Shared progress dialog: shown before each TransClient call and dismissed in both the success
     * and the failure callback.
     */
    private Dialog loadingDialog = null;
    /**
     * Handler whose arg1 values 1003 and 1004 show and dismiss loadingDialog.
     */
    private DialogHandler dialogHandler = null;

    /**
     * Price confirm dialog, kept in a field so that its own button listeners can dismiss it.
     */
    private Dialog priceDialog = null;
    /**
     * Anchor passed to payPopup.showAsDropDown; initViews inflates it as a separate copy of the
     * activity layout, not the view installed by setContentView.
     */
    private View popupAnchorView = null;


    /**
     * Full-screen popup listing the payment choices; its rows send their clicks to this activity's
     * onClick.
     */
    private PopupWindow payPopup = null;

    /**
     * Payment choice rows inside payPopup; onClick tells them apart by view id.
     */
    private RelativeLayout alipayLayout = null;
    private RelativeLayout wechatLayout = null;

    /**
     * Cancel row of payPopup; in onClick it only closes the popup.
     */
    private RelativeLayout cancelLayout = null;

    /**
     * Container that receives the NativeExpressADView once loadGdtExpressAd reports a successful
     * render.
     */
    private RelativeLayout bottomContainer = null;

    /**
     * Ad loader obtained from AdSdkInitializer's manager in initViews; loadBannerAd and
     * loadNativeExpressAd both send their requests through it.
     */
    private TTAdNative adNative;
    /**
     * Container and currently chosen ad for the banner slot, written only from the load callbacks.
     */
    private FrameLayout bannerContainer;
    private TTNativeExpressAd bannerAd;
    /**
     * Container and currently chosen ad for the native express slot.
     */
    private FrameLayout nativeContainer;
    private TTNativeExpressAd nativeAd;
    /**
     * Last loaded NativeExpressADView; keeping it lets a later load destroy the old view before
     * replacing it.
     */
    private NativeExpressADView expressAd = null;
    /**
     * Receives the payment result broadcast; registered in onResume and unregistered in onDestroy.
     */
    private MyReceiver receiver = new MyReceiver();
    /**
     * Filter for the receiver; onResume adds the payment action to it before each registration.
     */
    private IntentFilter receiverFilter = new IntentFilter();
    //快手信息流广告
    private FrameLayout feedContainer;


    /**
     * Requests one banner express ad and shows it in bannerContainer once it renders. The
     * container is cleared before the request, on a load error and on a dislike choice, so a
     * failed or dismissed ad leaves the slot empty. The logo view appears only when onAdShow
     * fires.
     */
    private void loadBannerAd() {
        bannerContainer.removeAllViews();
        //step3:创建TT_BANNER广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId("")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        //step4:请求广告，调用banner广告异步请求接口
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("FileTransResult", "load error : " + code + ", " + message);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // Picks a random ad from those returned; with one ad requested the list usually
                // has size 1, so nextInt(1) gives index 0.
                int index = new Random().nextInt(list.size());
                //step5:请求成功后，设置广告的交互回调监听
                bannerAd = list.get(index);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    //返回view的宽高 单位 dp
                    public void onRenderSuccess(View view, float width, float height) {
                        // Clearing before adding keeps a repeated render from stacking two ad
                        // views in the container.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("FileTransResult", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("FileTransResult", "");
                        // The logo marker appears only once the ad is actually shown, not when it
                        // loads or renders.
                        findViewById(R.id.iv_csj_banner_ad_logo).setVisibility(View.VISIBLE);
                    }
                });
                //dislike设置
                bannerAd.setDislikeCallback(FileTransResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the ad view and hides its logo, so the
                        // slot collapses.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.iv_csj_banner_ad_logo).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("FileTransResult", "");
                    }
                });

                // The download listener is bound only for ads whose interaction type is app
                // download; other ads get no download callbacks.
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    //step6:下载类广告，绑定下载监听
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("FileTransResult", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("FileTransResult", "安装完成，点击图片打开");
                        }
                    });
                }
                //step7:渲染广告
                bannerAd.render();
            }
        });
    }

    /**
     * Same request, selection and render flow as loadBannerAd, but through loadNativeExpressAd and
     * targeting nativeContainer and the feed logo view.
     */
    private void loadNativeExpressAd() {
        //step2:创建信息流模板广告请求的参数AdSlot
        nativeContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        //step3:调用信息流模板广告异步请求接口
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("FileTransResult", "load error : " + code + ", " + message);
                nativeContainer.removeAllViews();
            }

            //step4:请求成功后，设置广告的交互回调函数
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // Random pick among the returned ads; a single-element list always yields index 0.
                int index = new Random().nextInt(list.size());
                nativeAd = list.get(index);
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    //返回view的宽高 单位 dp
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("FileTransResult", "");
                        // The container is cleared again on render so only the latest rendered
                        // view is kept.
                        nativeContainer.removeAllViews();
                        nativeContainer.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("FileTransResult", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("FileTransResult", "");
                        findViewById(R.id.iv_csj_feed_logo).setVisibility(View.VISIBLE);
                    }
                });
                nativeAd.setDislikeCallback(FileTransResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        //用户选择不喜欢原因后，移除广告展示
                        nativeContainer.removeAllViews();
                        // A dislike choice empties nativeContainer and hides the feed logo.
                        findViewById(R.id.iv_csj_feed_logo).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("FileTransResult", "");
                    }
                });

                // Download callbacks are bound only when the chosen ad installs an app.
                if (nativeAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    //step6:下载类广告，绑定下载监听
                    nativeAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("FileTransResult", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("FileTransResult", "");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("FileTransResult", "安装完成，点击图片打开");
                        }
                    });
                }

                // render must be called after the listeners are set; onRenderSuccess then delivers
                // the view that is added to nativeContainer.
                nativeAd.render();
            }
        });
    }

    /**
     * @functions 支付宝支付
     **/
    private void payWithAlipay(final int price) {
        //step 1: 生成订单参数并签名
        Map<String, String> params = PayOrderUtils.buildOrderParams("", true, price / 100);
        // The order parameters above are built from price / 100 with integer division, the same
        // scaling used where the fee is displayed, so a price of 250 becomes 2 and 199 becomes 1.
        // The unsigned query string is then joined with '&' to the signature, forming the payload.
        String orderParam = PayOrderUtils.toQueryString(params);
        // The signature is computed by PayOrderUtils.append over the same parameter map, using the
        // key stored in GlobalPrefs.
        String sign = PayOrderUtils.append(params, GlobalPrefs.getRsaPublicKey(FileTransResultActivity.this), true);
        //step 2: 最终传入支付接口的参数
        final String query = orderParam + '&' + sign;
        //step 3: 调用支付接口发起支付
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 runs on the thread started at the end of this method; the result
                // map is parsed by PayResult, and only its status field decides the outcome.
                PayTask alipay = new PayTask(FileTransResultActivity.this);
                Map<String, String> result = alipay.payV2(query, true);
                PayResult payResult = new PayResult(result);
                payResult.parseResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Both branches switch back to the UI thread before touching views. Only the
                    // success branch calls submitTranslation, so a failed or cancelled payment
                    // leaves requestId empty, and the user can pay again from gotoGetFile.
                    FileTransResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_SHORT).show();
                            submitTranslation();
                        }
                    });
                } else {
                    FileTransResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // The payment flow runs off the main thread; the method returns at once, and the outcome
        // arrives only through the runOnUiThread posts above.
        new Thread(payRunnable).start();
    }

    /**
     * @functions 查询用户上传文件的翻译价格
     **/
    private void queryPrice() {
        // The loading dialog stays up until one of the callbacks below dismisses it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        TransRequest transRequest;
        // Credentials from GlobalPrefs are used only when both the id and the secret are stored.
        // Otherwise one of three built-in pairs is picked at random; nextInt(3) returns 0, 1 or 2,
        // so the default branch is never taken.
        if (!TextUtils.isEmpty(GlobalPrefs.getFanyiId(FileTransResultActivity.this))
                && !TextUtils.isEmpty(GlobalPrefs.getFanyiSecret(FileTransResultActivity.this))) {
            transRequest = new TransRequest(GlobalPrefs.getFanyiId(FileTransResultActivity.this), GlobalPrefs.getFanyiSecret(FileTransResultActivity.this));
        } else {
            int index = new Random().nextInt(3);
            String id = "";
            String secret = "";
            switch (index) {
                case 0:
                    id = "";
                    secret = "";
                    break;
                case 1:
                    id = "";
                    secret = "";
                    break;
                case 2:
                    id = "";
                    secret = "";
                    break;
                default:
                    break;
            }
            transRequest = new TransRequest(id, secret);
        }
        // Source language is "auto", and the target is translateType from the Intent.
        transRequest.setLanguagePair("auto", translateType);
        transRequest.setFilePath(filePath);
        // A new client replaces any earlier one, and later submitTranslation and gotoGetFile calls
        // act on the request set here.
        translateClient = new TransClient();
        translateClient.setRequest(transRequest);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // translate is called on a worker thread; each callback posts its work to the UI
                // thread, since dialogs, toasts and resultText must be touched there.
                translateClient.translate(new TransCallback() {
                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        FileTransResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // A failure only logs and toasts the throwable's message; fee
                                // stays at its previous value, 0 on a first attempt.
                                Log.e("FileTransResult", "" + t.getMessage());
                                Toast.makeText(FileTransResultActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    protected void onSuccess(final String json) {
                        super.onSuccess(json);
                        FileTransResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                try {
                                    JSONObject response_json_object = new JSONObject(json);
                                    int error_code = response_json_object.optInt("error_code");
                                    // Only error_code 52000 counts as success. Any other code
                                    // toasts error_msg, and a success without a data object shows
                                    // a toast and leaves fee unchanged.
                                    if (error_code == 52000) {
                                        JSONObject data_json_object = response_json_object.optJSONObject("data");
                                        if (data_json_object != null) {
                                            int count = data_json_object.optInt("charCount");
                                            //按字符数计算费用，最低100
                                            fee = count / 20;
                                            // Fee is one unit per 20 characters with integer
                                            // division, raised to a floor of 100. For example,
                                            // 5000 characters give 250; 1000 characters give 50,
                                            // raised to 100; 0 characters also end at 100. After
                                            // this step fee is never below 100, which gotoGetFile
                                            // relies on.
                                            if (fee < 100) {
                                                fee = 100;
                                            }
                                            // First-time users skip payment and submit at once;
                                            // the flag is cleared only after gotoGetFile sees a
                                            // finished job, so a user who leaves before that point
                                            // keeps first-use status.
                                            boolean isFirstUse = GlobalPrefs.getFirstUseFileTranslate(FileTransResultActivity.this);
                                            if (isFirstUse) {
                                                //调用提交翻译的接口，获取翻译的ID
                                                submitTranslation();
                                            } else {
                                                //将翻译的费用进行显示
                                                resultText.setText("文件翻译费用：" + fee / 100 + "");
                                                // The amount shown is fee / 100 with integer
                                                // division, so a fee of 250 displays as 2 and 199
                                                // would display as 1.
                                                resultText.setTextColor(getResources().getColor(R.color.pink_click));
                                                //弹出支付确认的弹窗
                                                String content = "文件翻译费用：" + fee / 100 + "元，是否翻译？";
                                                // The dialog's first button only dismisses it. The
                                                // second dismisses it and toggles payPopup: it
                                                // closes the popup if showing, otherwise shows it
                                                // below popupAnchorView, offset 40 pixels down.
                                                priceDialog = AgreementDialog.showConfirmDialog
                                                        (FileTransResultActivity.this, content, new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if (priceDialog != null) {
                                                                            priceDialog.dismiss();
                                                                        }
                                                                    }
                                                                }, R.drawable.bg_dialog_button_red,
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if (priceDialog != null) {
                                                                            priceDialog.dismiss();
                                                                        }
                                                                        //调用计费
                                                                        if (payPopup != null && payPopup.isShowing()) {
                                                                            payPopup.setFocusable(false);
                                                                            payPopup.dismiss();
                                                                        } else {
                                                                            payPopup.showAsDropDown(popupAnchorView, 0, 40);
                                                                        }
                                                                    }
                                                                }, R.drawable.bg_dialog_button_blue);
                                            }
                                        } else {
                                            Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String error_msg = response_json_object.optString("error_msg");
                                        Toast.makeText(FileTransResultActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * @functions 提交翻译
     **/
    private void submitTranslation() {
        // Submits the file request prepared in queryPrice through queryResult and stores the id it
        // returns. Callers are the first-use path and the two payment success paths.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                translateClient.queryResult(new TransCallback() {
                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        FileTransResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                Log.e("FileTransResult", "" + t.getMessage());
                                Toast.makeText(FileTransResultActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    protected void onSuccess(final String json) {
                        super.onSuccess(json);
                        FileTransResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                try {
                                    JSONObject response_json_object = new JSONObject(json);
                                    int error_code = response_json_object.optInt("error_code");
                                    // On 52000 with data present, requestId is stored and shown
                                    // with a hint to wait before fetching. Every other outcome
                                    // leaves requestId as it was, keeping gotoGetFile on its
                                    // submit-or-pay path.
                                    if (error_code == 52000) {
                                        JSONObject data_json_object = response_json_object.optJSONObject("data");
                                        if (data_json_object != null) {
                                            requestId = data_json_object.optString("requestId");
                                            resultText.setText("" + requestId + "\n请30s后点击下方按钮获取翻译文件！");
                                            resultText.setTextColor(getResources().getColor(R.color.pink_click));
                                        } else {
                                            Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String error_msg = response_json_object.optString("error_msg");
                                        Toast.makeText(FileTransResultActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }


    /**
     * @functions 微信支付
     **/
    private void payWithWechat(int price) {
        // Order creation is delegated to WxPayOrder. The outcome does not come back here but
        // arrives later as the broadcast handled by MyReceiver, which then calls
        // submitTranslation.
        WxPayOrder wxPayOrder = new WxPayOrder(this);
        wxPayOrder.createUnifiedOrder(price);
    }


    /**
     * @functions 初始化相关数据
     **/
    private void initData() {
        // The loading dialog must exist before queryPrice runs, because queryPrice shows it
        // immediately.
        loadingDialog = LoadingDialog.createLoadingDialog(FileTransResultActivity.this, "");
        dialogHandler = new DialogHandler();
        Intent intent = getIntent();
        // Without extras nothing is requested, fee stays 0, and gotoGetFile can only show its
        // upload hint.
        if (intent != null && intent.getExtras() != null) {
            //获取相关的值
            filePath = intent.getExtras().getString("PREFERENCES_GLOBAL_FILE_PATH", "");
            translateType = intent.getExtras().getString("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "");
            if (!TextUtils.isEmpty(filePath)) {
                //查询价格信息
                queryPrice();
            }
        }
    }

    /**
     * @functions 初始化UI控件
     **/
    private void initViews() {
        // Needs setContentView to have run, since these ids are looked up in the activity layout;
        // initData depends on this method because queryPrice's callbacks write to resultText and
        // use payPopup.
        closeButton = findViewById(R.id.iv_result_close);
        closeButton.setOnClickListener(this);
        resultText = findViewById(R.id.tv_result_text);

        // This inflation produces a view that is not attached to the window; it is used only as
        // the popup anchor.
        popupAnchorView = LayoutInflater.from(FileTransResultActivity.this).inflate(R.layout.activity_file_translate_result, null, false);
        //显示微信和支付宝支付的弹窗
        View payPopupView = LayoutInflater.from(FileTransResultActivity.this).inflate(R.layout.pay_all_way_layout, null, false);
        // The popup fills the screen, and setOutsideTouchable lets touches outside its content
        // dismiss it.
        payPopup = new PopupWindow(payPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payPopup.setOutsideTouchable(true);

        // The rows are looked up in the popup's own view, not in the activity layout, and all
        // share this activity's onClick.
        alipayLayout = payPopupView.findViewById(R.id.iv_alipay_icon);
        alipayLayout.setOnClickListener(this);
        wechatLayout = payPopupView.findViewById(R.id.iv_wechat_icon);
        wechatLayout.setOnClickListener(this);
        cancelLayout = payPopupView.findViewById(R.id.iv_pay_cancel);
        cancelLayout.setOnClickListener(this);

        // Ad containers for the banner, the feed ad and the native express ad; the load methods
        // clear them before each request.
        bannerContainer = findViewById(R.id.banner_container);
        feedContainer = findViewById(R.id.feedContainer);
        nativeContainer = findViewById(R.id.nativeContainer);
        //TTAdNative用于请求广告数据
        adNative = AdSdkInitializer.getTtAdManager().createAdNative(FileTransResultActivity.this);

        //广点通banner的容器
        bottomContainer = findViewById(R.id.bottom_container);
    }

    /**
     * @functions 去下载文件
     **/
    public void gotoDownloadfile(View view) {
        // Does nothing until gotoGetFile has stored a dstFileUrl from a successful poll.
        if (TextUtils.isEmpty(resultUrl)) {
            return;
        }
        Uri uri = Uri.parse(resultUrl);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        // resolveActivity checks that some app can handle a VIEW intent for the URL; without this
        // check, startActivity would throw ActivityNotFoundException, and here a toast asks for a
        // browser instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.resolveActivity(getPackageManager());
            startActivity(intent);
        } else {
            //系统没有浏览器软件
            Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @functions 去获取文件
     **/
    public void gotoGetFile(View view) {
        // fee is 0 until a successful price query raises it to at least 100, so a lower value
        // means there is no priced file, and no translateClient, to work with.
        if (fee < 100) {
            Toast.makeText(FileTransResultActivity.this, "请检查文件符合要求，后返回重新上传文件！", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty requestId means nothing has been submitted. First-time users submit directly;
        // others go through the price confirm and then payment, whose success triggers
        // submitTranslation.
        if (TextUtils.isEmpty(requestId)) {
            //还未提交翻译
            boolean isFirstUse = GlobalPrefs.getFirstUseFileTranslate(FileTransResultActivity.this);
            if (isFirstUse) {
                //调用提交翻译的接口，获取翻译的ID--用户第一次使用直接提交
                submitTranslation();
            } else {
                // Same two-button confirm as in queryPrice, with the same integer-division amount,
                // for example 250 shown as 2.
                String content = "" + fee / 100 + "元，是否翻译？";
                priceDialog = AgreementDialog.showConfirmDialog(FileTransResultActivity.this,
                        content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (priceDialog != null) {
                                    priceDialog.dismiss();
                                }
                            }
                        }, R.drawable.bg_dialog_button_red, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (priceDialog != null) {
                            priceDialog.dismiss();
                        }
                        //调用计费--待支付完成之后，再来提交翻译
                        if (payPopup != null && payPopup.isShowing()) {
                            payPopup.setFocusable(false);
                            payPopup.dismiss();
                        } else {
                            payPopup.showAsDropDown(popupAnchorView, 0, 40);
                        }
                    }
                }, R.drawable.bg_dialog_button_blue);
            }
        } else {
            //表示已经提交了翻译，需要再次获取下翻译结果
            if (loadingDialog != null) {
                // A stored requestId means the job exists, so this branch polls its state instead
                // of submitting again.
                loadingDialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // queryFile receives requestId as its second argument; on failure only the
                    // dialog is dismissed, with no message, and the user can poll again.
                    translateClient.queryFile(new TransCallback() {
                        @Override
                        protected void onFailure(Throwable t) {
                            super.onFailure(t);
                            FileTransResultActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                        }

                        @Override
                        protected void onSuccess(final String json) {
                            super.onSuccess(json);
                            FileTransResultActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    try {
                                        JSONObject response_json_object = new JSONObject(json);
                                        int error_code = response_json_object.optInt("error_code");
                                        if (error_code == 52000) {
                                            JSONObject data_json_object = response_json_object.optJSONObject("data");
                                            if (data_json_object != null) {
                                                int status = data_json_object.optInt("status");
                                                String reason = data_json_object.optString("reason");
                                                // resultUrl and charCount are overwritten on every
                                                // successful reply, whatever the status;
                                                // gotoDownloadfile acts on any non-empty value
                                                // stored here.
                                                resultUrl = data_json_object.optString("dstFileUrl");
                                                charCount = data_json_object.optInt("charCount");
                                                // status 0 means the job is still pending and the
                                                // user is asked to retry later; 1 shows dstFileUrl
                                                // and clears the first-use flag; 2 shows the reason
                                                // text. Any other value leaves resultText unchanged.
                                                if (0 == status) {
                                                    resultText.setText("翻译中...\n请30s后点击下方按钮再次获取翻译文件！");
                                                    resultText.setTextColor(getResources().getColor(R.color.vip_color));
                                                } else if (1 == status) {
                                                    resultText.setText("" + resultUrl);
                                                    resultText.setTextColor(getResources().getColor(R.color.gray_color));
                                                    //执行完成之后 清除首次使用标记
                                                    GlobalPrefs.setFirstUseFileTranslate(FileTransResultActivity.this, false);
                                                } else if (2 == status) {
                                                    resultText.setText("" + reason);
                                                    resultText.setTextColor(getResources().getColor(R.color.gradient_start_color));
                                                }
                                            } else {
                                                Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            String error_msg = response_json_object.optString("error_msg");
                                            Toast.makeText(FileTransResultActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, requestId);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Each payment row closes the popup before starting payment with the current fee; cancel
        // only closes it.
        switch (v.getId()) {
            case R.id.iv_result_close:
                finish();
                break;
            case R.id.iv_alipay_icon:
                //支付宝支付
                if (payPopup != null && payPopup.isShowing()) {
                    payPopup.setFocusable(false);
                    payPopup.dismiss();
                }
                // The fee is passed unscaled; payWithAlipay divides it by 100 itself.
                payWithAlipay(fee);
                break;
            case R.id.iv_wechat_icon:
                //微信支付
                if (payPopup != null && payPopup.isShowing()) {
                    payPopup.setFocusable(false);
                    payPopup.dismiss();
                }
                // WxPayOrder receives the raw fee value, without the division by 100 used on the
                // other payment path.
                payWithWechat(fee);
                break;
            case R.id.iv_pay_cancel:
                //取消支付
                if (payPopup != null && payPopup.isShowing()) {
                    payPopup.setFocusable(false);
                    payPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_translate_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initViews must come before initData, because the price query started there uses views,
        // dialogs and the popup set up here.
        initViews();
        initData();

        //满足条件时才加载广告
        if (AppUtils.isVendorRestricted()) {
            loadBannerAd();
            loadKsFeedAd();
            loadNativeExpressAd();
            loadGdtExpressAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog and popup are dismissed so they do not outlive the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(payPopup != null && payPopup.isShowing()) {
            payPopup.setFocusable(false);
            payPopup.dismiss();
        }
        //注销广播接收器，未注册时忽略
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example if the activity is destroyed before onResume ever ran.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        System.gc();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //创建并注册广播接收器
        receiverFilter.addAction("com.bralera.app.imgtranslate.weixinpay");
        registerReceiver(receiver, receiverFilter);
    }

    /**
     * @functions 加载弹窗的显示与隐藏
     **/
    private class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on arg1, not on what. 1003 shows the loading dialog unless the activity
            // is finishing, 1004 dismisses it if it is showing, and other values are ignored.
            switch (msg.arg1) {
                case 1003:
                    if (!FileTransResultActivity.this.isFinishing() && loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;

                case 1004:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the payment result broadcast. errCode 0 submits the translation; -2 and any other
     * value only show a toast. A missing extra reads as -1 and falls into the last branch.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //拿到传进来的消息
            if ("com.bralera.app.imgtranslate.weixinpay".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    //微信支付成功
                    Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_LONG).show();
                    //调用提交翻译的接口，获取翻译的ID
                    submitTranslation();
                } else if (errCode == -2) {
                    //表示用户主动取消，支付取消
                    Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_LONG).show();
                } else {
                    //表示支付失败
                    Toast.makeText(FileTransResultActivity.this, "", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads one config feed ad for a fixed scene id and adds its view at once; unlike the other
     * loaders, there is no render step, and no random pick.
     */
    private void loadKsFeedAd() {
        feedContainer.removeAllViews();
        //KS广告的Scene的加载，就如同创建广告位的ID
        KsScene scene = new KsScene.Builder(6361000252L)
                .adNum(1)//请求广告条数
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            /**
             * 广告拉起失败的回调逻辑
             * @param code 错误码
             * @param msg 错误信息
             */
            @Override
            public void onError(int code, String msg) {
                Log.e("FileTransResult", "onError：" + code + "" + msg);
            }

            /**
             * 广告拉起成功的回调逻辑
             * @param adList 广告集合数据
             */
            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // A null or empty list leaves feedContainer empty and the logo hidden.
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                // Only the first ad in the list is used.
                KsFeedAd ksFeedAd = adList.get(0);
                //设置广告播放过程中的回调
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {//广告曝光
                        findViewById(R.id.iv_kuan_logo).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {//广告点击了不喜欢
                        // A dislike click removes the feed view and hides its logo.
                        feedContainer.removeAllViews();
                        findViewById(R.id.iv_kuan_logo).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });
                // 将广告View 添加到需要渲染的container中
                View kwaiFeedView = ksFeedAd.getFeedView(FileTransResultActivity.this);
                feedContainer.addView(kwaiFeedView);
            }
        });

    }

    /**
     * @functions 广点通平台的条幅广告
     **/
    private void loadGdtExpressAd() {
        // Loads one full-width, auto-height express ad. onADLoaded picks one of the returned views
        // at random and renders it, and onRenderSuccess then places expressAd in bottomContainer.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT /*高度设置为自适应*/),
                "", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList != null && adList.size() > 0) {
                    if (expressAd != null) { // 如果之前已经加载过广告，需要先销毁，再重新加载
                        expressAd.destroy();
                    }
                    // Random index among the returned views; with one ad requested, nextInt(1)
                    // gives 0.
                    int index = new Random().nextInt(adList.size());
                    expressAd = adList.get(index);
                    expressAd.render(); // 调用render方法后sdk才会开始展示广告
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView ad) {
                // The view added is the expressAd field, not the callback argument, so it is
                // always the most recently chosen ad.
                if (bottomContainer != null) {
                    bottomContainer.removeAllViews();
                    if (expressAd != null) {
                        bottomContainer.addView(expressAd);
                        findViewById(R.id.iv_gdt_banner_ad_logo).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView ad) {
            }

            @Override
            public void onADClicked(NativeExpressADView ad) {
            }

            @Override
            public void onADExposure(NativeExpressADView ad) {
            }

            @Override
            public void onADClosed(NativeExpressADView ad) {
                // Closing the ad hides only its logo; no container is cleared here.
                findViewById(R.id.iv_gdt_banner_ad_logo).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView ad) {
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("FileTransResult",
                        "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }
        });
        // Video options must be set before loadAD so they apply to the loaded ads.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // loadAD(1) requests a single ad; results arrive in the listener above, on success or
        // through onNoAD.
        nativeExpressAD.loadAD(1);
    }

}
