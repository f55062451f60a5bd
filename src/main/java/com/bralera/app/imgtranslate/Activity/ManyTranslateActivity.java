/*
 * Runs a text translation screen: two spinners turn the chosen language labels into API codes
 * through toLanguageCode, and the translate button starts ApiTranslateResultActivity with those
 * codes and the typed text. Before that, onClick checks privacy consent, empty input, matching
 * languages, member status and a stored success count, and may send the user to login or
 * membership screens instead. When consent is stored and AppUtils.isVendorRestricted() is true,
 * onCreate starts four ad loads from three SDKs. Each load clears its own container, inserts the
 * view when rendered, and shows or hides a related layout on show, close or dislike.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;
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

/**
 * Handles both buttons itself through onClick. initViews must run before any ad loader, because
 * the loaders use the containers and adNative that it assigns.
 */
public class ManyTranslateActivity extends Activity implements View.OnClickListener {
    private FrameLayout bannerLayout;
    /**
     * Holds the latest banner ad picked in loadBannerAd. It is replaced on each successful load.
     */
    private TTNativeExpressAd bannerAd;
    private FrameLayout feedContainer;
    private FrameLayout expressContainer;
    /**
     * Holds the latest express ad picked in loadExpressAd. It is replaced on each successful load.
     */
    private TTNativeExpressAd expressAd;
    private TTAdNative adNative;
    private Spinner sourceLanguageSpinner = null;
    private Spinner targetLanguageSpinner = null;
    /**
     * Starts empty, so before any spinner callback the source and target are equal and translation
     * is refused. Unmatched labels also map to "", with the same effect.
     */
    private String sourceLanguage = "";
    private String targetLanguage = "";
    private String inputText = "";
    private EditText inputEditText = null;
    private Button translateButton = null;
    private Button clearButton = null;
    private RelativeLayout nativeAdContainer = null;
    /**
     * Holds the ad view currently shown by loadGdtAd. onADLoaded destroys it before taking a new
     * one, so only one view is kept alive at a time.
     */
    private NativeExpressADView gdtAdView = null;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms later and only shows the toast.
     */
    private long lastBackPressTime = 0L;
    /**
     * Kept in a field so both dialog buttons can dismiss the same dialog that showDialog returned.
     */
    private Dialog privacyDialog = null;

    /**
     * Looks up every view this activity uses, wires the listeners and creates adNative from the
     * shared TT ad manager. It is called once from onCreate, before the ad loaders that depend on
     * these fields.
     */
    private void initViews() {
        this.sourceLanguageSpinner = findViewById(R.id.stp_translateActivity_source_language_spinner);
        this.sourceLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes translateApiFromLanguageArray, so the spinner's entries
                // must be in the same order as that array. The label is then converted to a code.
                // For example, a label containing "English" stores "en".
                ManyTranslateActivity.this.sourceLanguage = ManyTranslateActivity.this.toLanguageCode(ManyTranslateActivity.this.getResources().getStringArray(R.array.translateApiFromLanguageArray)[position]);
                ((TextView) view).setTextColor(ManyTranslateActivity.this.getResources().getColor(R.color.common_text));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.targetLanguageSpinner = findViewById(R.id.stp_translateActivity_target_language_spinner);
        this.targetLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same as the source spinner, but it indexes translateApiToLanguageArray. The two
                // arrays may differ, so each spinner must use its own.
                ManyTranslateActivity.this.targetLanguage = ManyTranslateActivity.this.toLanguageCode(ManyTranslateActivity.this.getResources().getStringArray(R.array.translateApiToLanguageArray)[position]);
                ((TextView) view).setTextColor(ManyTranslateActivity.this.getResources().getColor(R.color.common_text));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.inputEditText = findViewById(R.id.edt_translateActivity_input);
        // Focus goes to the input field. onCreate also sets SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the
        // keyboard is not opened automatically.
        this.inputEditText.requestFocus();
        this.translateButton = findViewById(R.id.btn_translateActivity_translate);
        this.translateButton.setOnClickListener(this);
        this.clearButton = findViewById(R.id.btn_translateActivity_clear);
        this.clearButton.setOnClickListener(this);
        this.bannerLayout = findViewById(R.id.ad_container);
        this.feedContainer = findViewById(R.id.express_ad_container_feed2);
        this.expressContainer = findViewById(R.id.express_ad_container_banner);
        // adNative is shared by loadBannerAd and loadExpressAd, so it must be created before
        // either of them runs.
        this.adNative = AdSdkInitializer.getTtAdManager().createAdNative(this);
        this.nativeAdContainer = findViewById(R.id.RelativeLayout_adTop);
    }

    /**
     * Requests one native express ad for the top container. The view is added to the screen only
     * after render succeeds, not when the ad loads.
     */
    private void loadGdtAd() {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("ManyTranslateActivity", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty or null list leaves the current view and container unchanged.
                if (list != null && list.size() > 0) {
                    if (ManyTranslateActivity.this.gdtAdView != null) {
                        ManyTranslateActivity.this.gdtAdView.destroy();
                    }
                    // Picks one view at random from the returned list. Since loadAD(1) asks for
                    // one, this is usually index 0. render() then leads to onRenderSuccess, which
                    // attaches the view.
                    ManyTranslateActivity.this.gdtAdView = list.get(new Random().nextInt(list.size()));
                    ManyTranslateActivity.this.gdtAdView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Clears the container before adding the view, so a repeated render never stacks
                // two ad views. The area below is shown only when gdtAdView is set.
                if (ManyTranslateActivity.this.nativeAdContainer != null) {
                    ManyTranslateActivity.this.nativeAdContainer.removeAllViews();
                    if (ManyTranslateActivity.this.gdtAdView != null) {
                        ManyTranslateActivity.this.nativeAdContainer.addView(ManyTranslateActivity.this.gdtAdView);
                        // The area under the ad appears only once an ad is in place.
                        ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAdTop).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing the ad hides the area under it.
                ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAdTop).setVisibility(View.GONE);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });
        // Video ads autoplay muted, and only on Wi-Fi.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
        // Asks for a single ad. The result arrives later in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Loads one feed ad through KsAdSDK into feedContainer. The interaction listener is built
     * first so the load callback can attach it to the ad it receives.
     */
    private void loadKsFeedAd() {
        // Clears old content first, so a reload never shows two feed views at once.
        this.feedContainer.removeAllViews();
        KsFeedAd.AdInteractionListener adInteractionListener = new KsFeedAd.AdInteractionListener() {
            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onDislikeClicked() {
                // On dislike, the view is removed and the area under it is hidden.
                ManyTranslateActivity.this.feedContainer.removeAllViews();
                // Hides the area that onAdShow made visible, so no empty space is left where the
                // ad was.
                ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAdBottom2).setVisibility(View.GONE);
            }

            @Override
            public void onAdShow() {
                ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAdBottom2).setVisibility(View.VISIBLE);
            }
        };
        // Kuaishou feed ad position id
        KsScene scene = new KsScene.Builder(0L).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("ManyTranslateActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // Only the first ad in the list is used. A null or empty result leaves the
                // container empty, and the area below stays in its current state.
                if (list != null && !list.isEmpty()) {
                    KsFeedAd ksFeedAd = list.get(0);
                    ksFeedAd.setAdInteractionListener(adInteractionListener);
                    // getFeedView builds the ad's view for this activity. Unlike the other
                    // loaders, the view is added straight away rather than waiting for a render
                    // callback.
                    ManyTranslateActivity.this.feedContainer.addView(ksFeedAd.getFeedView(ManyTranslateActivity.this));
                }
            }
        });
    }


    /**
     * Loads a TT banner express ad into bannerLayout. The flow is: clear the container, request
     * one ad, pick it, attach the show, dislike and optional download listeners, then call
     * render(). The view is added in onRenderSuccess.
     */
    private void loadBannerAd() {
        this.bannerLayout.removeAllViews();
        // The slot asks for one ad 640 wide, with height 0 in the express size, and a 640x320
        // image.
        this.adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId("YOUR_TT_BANNER_CODE_ID").setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(640.0f, 0.0f).setImageAcceptedSize(640, 320).build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ManyTranslateActivity", "load error : " + code + ", " + message);
                // A failed load leaves the container empty. Nothing is retried.
                ManyTranslateActivity.this.bannerLayout.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() != 0) {
                    // Picks a random entry from the returned list. With setAdCount(1) this is
                    // normally the only one. The pick replaces bannerAd.
                    ManyTranslateActivity.this.bannerAd = list.get(new Random().nextInt(list.size()));
                    ManyTranslateActivity.this.bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                            Log.i("ManyTranslateActivity", "广告展示");
                            ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAd2).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.i("ManyTranslateActivity", "广告被点击");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ManyTranslateActivity.this.bannerLayout.removeAllViews();
                            ManyTranslateActivity.this.bannerLayout.addView(view);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.e("ExpressView", "render fail ");
                        }
                    });
                    // Choosing any dislike reason removes the banner and hides
                    // RelativeLayout_underAd2, reversing what onAdShow did.
                    ManyTranslateActivity.this.bannerAd.setDislikeCallback(ManyTranslateActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            ManyTranslateActivity.this.bannerLayout.removeAllViews();
                            ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAd2).setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {
                            Log.i("ManyTranslateActivity", "点击取消");
                        }
                    });
                    // The download listener is attached only to ads whose interaction type is
                    // download. Its callbacks only log.
                    if (ManyTranslateActivity.this.bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ManyTranslateActivity.this.bannerAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                Log.i("ManyTranslateActivity", "点击开始下载");
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "下载暂停，点击继续");
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "下载失败，点击重新下载");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "点击安装");
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "安装完成，点击图片打开");
                            }
                        });
                    }
                    // render() is called after every listener is attached, so the onRenderSuccess
                    // callback above is the one that places the view.
                    ManyTranslateActivity.this.bannerAd.render();
                }
            }
        });
    }

    /**
     * Follows the same steps as loadBannerAd, but calls loadNativeExpressAd with its own code id,
     * container and expressAd field. Its show and dislike callbacks toggle
     * RelativeLayout_underAdTop1.
     */
    private void loadExpressAd() {
        this.expressContainer.removeAllViews();
        this.adNative.loadNativeExpressAd(new AdSlot.Builder().setCodeId("YOUR_TT_EXPRESS_CODE_ID").setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(640.0f, 0.0f).setImageAcceptedSize(640, 320).build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ManyTranslateActivity", "load error : " + code + ", " + message);
                ManyTranslateActivity.this.expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() != 0) {
                    // A random pick from the list replaces expressAd. Its listeners are attached
                    // below, before render().
                    ManyTranslateActivity.this.expressAd = list.get(new Random().nextInt(list.size()));
                    ManyTranslateActivity.this.expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                            Log.i("ManyTranslateActivity", "广告展示");
                            ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAdTop1).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.i("ManyTranslateActivity", "广告被点击");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.i("ExpressView", "render suc ");
                            Log.i("ManyTranslateActivity", "渲染成功");
                            ManyTranslateActivity.this.expressContainer.removeAllViews();
                            ManyTranslateActivity.this.expressContainer.addView(view);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.e("ExpressView", "render fail ");
                        }
                    });
                    ManyTranslateActivity.this.expressAd.setDislikeCallback(ManyTranslateActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            ManyTranslateActivity.this.expressContainer.removeAllViews();
                            ManyTranslateActivity.this.findViewById(R.id.RelativeLayout_underAdTop1).setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {
                            Log.i("ManyTranslateActivity", "点击取消");
                        }
                    });
                    if (ManyTranslateActivity.this.expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ManyTranslateActivity.this.expressAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                Log.i("ManyTranslateActivity", "点击开始下载");
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "下载中，点击暂停");
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "下载暂停，点击继续");
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "下载失败，点击重新下载");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "点击安装");
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.i("ManyTranslateActivity", "安装完成，点击图片打开");
                            }
                        });
                    }
                    // Render starts only after the listeners are set. Success replaces
                    // expressContainer's content with the rendered view.
                    ManyTranslateActivity.this.expressAd.render();
                }
            }
        });
    }

    /**
     * Clear empties the input. Translate runs a chain of checks in order, and the first check that
     * fails decides what happens. Without privacy consent it shows the dialog. Empty text or equal
     * language codes show a toast. Members (status 1) go straight to the result screen. Users
     * whose success count is below 1 go to login or the membership screen. All others go to the
     * result screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_translateActivity_clear) {
            this.inputEditText.setText("");
        } else if (id == R.id.btn_translateActivity_translate) {
            // Consent is checked first, so without it the dialog appears even when the input is
            // empty.
            if (!GlobalPrefs.getPrivacyPolicy(this)) {
                showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                return;
            }
            // The text is read only at click time and kept in inputText for the intent extras.
            this.inputText = this.inputEditText.getText().toString();
            if (TextUtils.isEmpty(this.inputText)) {
                Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
            } else if (this.sourceLanguage.equals(this.targetLanguage)) {
                // Codes are compared, not labels. Two labels that both fail to map give "" and "",
                // so they also count as the same language.
                Toast.makeText(this, "请选择不同语言", Toast.LENGTH_SHORT).show();
            } else if (1 == GlobalPrefs.getMemberStatus(this)) {
                // Status 1 skips the count check. The result screen receives the source code,
                // target code and text under the HTML_* keys, and the input is cleared afterwards.
                Intent intent = new Intent(this, ApiTranslateResultActivity.class);
                intent.putExtra("HTML_FROM_LANGUAGE", this.sourceLanguage);
                intent.putExtra("HTML_TO_LANGUAGE", this.targetLanguage);
                intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", this.inputText);
                startActivity(intent);
                this.inputEditText.setText("");
            } else if (GlobalPrefs.getTranslateSucTimes(this) < 1) {
                // With a count below 1, a user with no stored name is sent to LoginActivity. A
                // logged-in user goes to MemberTreatmentActivity, and the text stays in the field.
                if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(this, MemberTreatmentActivity.class));
            } else {
                // This path is reached by non-members whose count is at least 1. It starts the
                // same result screen with the same extras as the member path.
                Intent intent2 = new Intent(this, ApiTranslateResultActivity.class);
                intent2.putExtra("HTML_FROM_LANGUAGE", this.sourceLanguage);
                intent2.putExtra("HTML_TO_LANGUAGE", this.targetLanguage);
                intent2.putExtra("HTML_FROM_TRANSLATE_CONTENT", this.inputText);
                startActivity(intent2);
                this.inputEditText.setText("");
            }
        }
    }

    private void initExtras() {
    }

    /** Maps a language label from the spinner arrays to the translation API's language code. */
    private String toLanguageCode(String label) {
        // The checks run in order and the first substring match wins, so order matters whenever
        // one label could contain two keys. A label containing "Deutsch" returns "de". A label
        // matching none of the 27 keys returns "", which onClick then treats as a language.
        return label.contains("中文") ? "zh" : label.contains("粤语") ? "yue" : label.contains("文言文") ? "wyw" : label.contains("English") ? "en" : label.contains("日本語") ? "jp" : label.contains("한국어") ? "kor" : label.contains("русский") ? "ru" : label.contains("Deutsch") ? "de" : label.contains("Français") ? "fra" : label.contains("ภาษาไทย") ? "th" : label.contains("عربي") ? "ara" : label.contains("tere") ? "est" : label.contains("здравей") ? "bul" : label.contains("cześć") ? "pl" : label.contains("danmark") ? "dan" : label.contains("suomessa") ? "fin" : label.contains("Nederland") ? "nl" : label.contains("česká republika") ? "cs" : label.contains("românia") ? "rom" : label.contains("Portugal") ? "pt" : label.contains("sverige") ? "swe" : label.contains("sloveniji") ? "slo" : label.contains("España") ? "spa" : label.contains("Ελλάδα") ? "el" : label.contains("magyarország") ? "hu" : label.contains("Italia") ? "it" : label.contains("Việt Nam") ? "vie" : "";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView, which is the order Android
        // requires.
        setContentView(R.layout.translate_api_select);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        initExtras();
        // Ads are requested only when consent is stored and isVendorRestricted() returns true.
        // Otherwise the containers stay as the layout defines them.
        if (GlobalPrefs.getPrivacyPolicy(this) && AppUtils.isVendorRestricted()) {
            loadBannerAd();
            loadKsFeedAd();
            loadExpressAd();
            loadGdtAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime for garbage collection once the activity is torn down.
        System.gc();
    }

    /**
     * Back and Home share the exit logic, and every other key goes to the default handling.
     * Returning true consumes the key, so the default back behaviour never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Exits only if this press comes within 2000 ms of the last one. For example, a press at
        // 10000 shows the toast and stores the time. A press at 11500 gives a gap of 1500, so the
        // activity finishes. A press at 13000 instead gives a gap of 3000, which shows the toast
        // and resets the time.
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = System.currentTimeMillis();
            return true;
        }
        finish();
        return true;
    }

    /**
     * Shows the agreement dialog. Its text is the given reason, then the app name from resources,
     * then the policy read from the asset tpfyw_yszc.txt. The button listeners write the consent
     * flag that onClick and onCreate read.
     */
    private void showPrivacyDialog(final String reason) {
        this.privacyDialog = AgreementDialog.showDialog(this, reason + "\n阅读并同意隐私政策，重启APP后，方可使用，《" + getResources().getString(R.string.app_name) + "》隐私政策：\n" + AppUtils.readAssetText("tpfyw_yszc.txt"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ManyTranslateActivity.this.privacyDialog != null) {
                    ManyTranslateActivity.this.privacyDialog.dismiss();
                }
                // The listener passed with R.string.refuse stores consent as false and leaves the
                // activity open.
                GlobalPrefs.setPrivacyPolicy(ManyTranslateActivity.this, false);
            }
        }, R.string.refuse, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ManyTranslateActivity.this.privacyDialog != null) {
                    ManyTranslateActivity.this.privacyDialog.dismiss();
                }
                // The listener passed with R.string.agree stores consent as true and then finishes
                // this activity. The ads in onCreate therefore load only when the screen is
                // created again.
                GlobalPrefs.setPrivacyPolicy(ManyTranslateActivity.this, true);
                ManyTranslateActivity.this.finish();
            }
        }, R.string.agree);
    }
}
