/*
 * Shows the image whose path arrives in the launching intent, sends it for translation and
 * displays the translated picture the answer carries, which the user can then save to the device.
 * onCreate binds the views, then initData reads the intent extras, shows the loading dialog and
 * starts translateImage. The translation callback parses the JSON answer and, when error_code is
 * "0", decodes data.pasteImg into resultBitmap. onSaveImage needs resultBitmap to be non-null, and
 * onDestroy recycles it. When AppUtils.isVendorRestricted() returns true, four ad requests each
 * fill their own container and reveal a close icon once shown.
 */
package com.bralera.app.imgtranslate.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.translate.ImageDecoder;
import com.bralera.app.imgtranslate.translate.PermissionHelper;
import com.bralera.app.imgtranslate.translate.TranslateParams;
import com.bralera.app.imgtranslate.translate.callback.TransCallback;
import com.bralera.app.imgtranslate.translate.request.TranslateTask;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen that translates one image and shows the result, with the save button wired through
 * onSaveImage and the back icon through onClick.
 */
public class ImageTransResultActivity extends Activity implements View.OnClickListener {

    //权限申请Dialog
    private Dialog permissionDialog = null;

    /**
     * Top-left back icon; onClick finishes the activity when it is tapped.
     */
    private ImageView backButton = null;

    /**
     * Target language code from the intent extra, passed as the second argument of setLanguages;
     * the source is always "auto".
     */
    private String translateType = "";

    /**
     * Path of the source image from the intent; translation only starts when it is non-empty.
     */
    private String imagePath = "";

    /**
     * Shows the untranslated source image decoded straight from imagePath.
     */
    private ImageView originalImageView = null;

    /**
     * Receives the translated bitmap once the answer decodes successfully.
     */
    private ImageView resultImageView = null;

    /**
     * Decoded translated image. It stays null until a successful answer arrives, blocks saving
     * while null, and is recycled and cleared in onDestroy.
     */
    private Bitmap resultBitmap = null;

    /**
     * Loading dialog shown for the whole translation request and dismissed on every outcome the
     * callback handles.
     */
    private Dialog loadingDialog = null;

    /**
     * Message-driven way to show or hide loadingDialog by arg1 code.
     */
    private LoadingHandler loadingHandler = null;

    //广点通
    private RelativeLayout nativeContainer = null;
    /**
     * Current express ad view from NativeExpressAD; a newly loaded one destroys the old one first,
     * and onDestroy destroys whatever is left.
     */
    private NativeExpressADView nativeAdView = null;

    //头条
    private FrameLayout bannerContainer;
    /**
     * Banner ad chosen from the loadBannerExpressAd result, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Ad request factory created in initViews, so every TT load must run after initViews.
     */
    private TTAdNative mTtAdNative;

    /**
     * Container for the feed ad view returned by the KsFeedAd.
     */
    private FrameLayout feedContainer;
    /**
     * Container for the view rendered by mTTExpressAd.
     */
    private FrameLayout expressContainer;
    /**
     * Express ad chosen from the loadNativeExpressAd result, destroyed in onDestroy.
     */
    private TTNativeExpressAd mTTExpressAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_trans_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initViews has to run before initData, because initData writes into originalImageView,
        // and before the ad loads, which use mTtAdNative and the containers.
        initViews();
        initData();

        // Ads are requested only when this check returns true; otherwise the containers stay empty
        // and the close icons keep their layout visibility.
        if (AppUtils.isVendorRestricted()) {
            loadTtBannerAd();
            loadKsFeedAd();
            loadTtExpressAd();
            loadGdtExpressAd();
        }
    }

    /**
     * Looks up every view this activity touches later and builds the TT ad factory from the SDK
     * manager held by AdSdkInitializer.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_top_back);
        backButton.setOnClickListener(this);

        originalImageView = findViewById(R.id.iv_original);
        resultImageView = findViewById(R.id.iv_result);

        bannerContainer = findViewById(R.id.tt_banner_ad_container);
        feedContainer = findViewById(R.id.tt_feed_ad_container);
        expressContainer = findViewById(R.id.tt_express_ad_container);
        mTtAdNative = AdSdkInitializer.getTtAdManager().createAdNative(this);

        nativeContainer = findViewById(R.id.native_ad_container);
    }

    /**
     * Creates the loading dialog and handler, then starts the translation if the intent names an
     * image.
     */
    private void initData() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        loadingHandler = new LoadingHandler();

        // With no intent extras, nothing is read, nothing is shown and no request starts, so the
        // screen stays blank.
        if (null != getIntent() && null != getIntent().getExtras()) {
            // Missing keys fall back to an empty string rather than null, so the isEmpty check
            // below covers both absent and empty values.
            this.imagePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_IMAGE_PATH", "");
            this.translateType = getIntent().getExtras().getString("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "");

            if (!TextUtils.isEmpty(imagePath)) {
                // BitmapFactory.decodeFile returns null for an unreadable file, and
                // setImageBitmap(null) simply leaves the view empty.
                originalImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

                if (null != loadingDialog) {
                    loadingDialog.show();
                }
                // The dialog is shown before the request, so every callback path below must
                // dismiss it.
                translateImage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so no other ids reach this switch.
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    /**
     * 保存图片到本地
     *
     * @param view
     */
    public void onSaveImage(View view) {
        // Saving is possible only after a successful translation has set resultBitmap. The SDK
        // level then selects the path: for example, API 30 takes the Api29 path and API 33 takes
        // the Api33 path.
        if (null != resultBitmap) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkSaveImagePermissionApi33();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                checkSaveImagePermissionApi29();
            } else {
                checkSaveImagePermissionLegacy();
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * checkSelfPermission exists from API 23, which the annotation requires. This path asks for
     * WRITE_EXTERNAL_STORAGE and saves through saveImageToGallery.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkSaveImagePermissionLegacy() {
        // Holds at most the one missing permission, so an empty list means the permission is
        // already granted and the image is saved at once.
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionList.size() == 0) {
            AppUtils.saveImageToGallery(this, resultBitmap);
        } else {
            // Before the system prompt, an explanation dialog offers give up (first listener) and
            // allow (second listener). The returned dialog is kept in permissionDialog so both
            // listeners can dismiss it.
            permissionDialog = AgreementDialog.showDialog(ImageTransResultActivity.this, "权限申请：\n" +
                    "【1】使用保存图片功能，需要您的读写存储权限，用于图像文件的保存。\n", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != permissionDialog) {
                        permissionDialog.dismiss();
                    }
                    //不允許
                }
            }, R.string.permission_give_up, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allow dismisses the explanation and only then asks the system; the result
                    // arrives through PermissionCallback.
                    if (null != permissionDialog) {
                        permissionDialog.dismiss();
                    }
                    //同意授权
                    PermissionHelper.requestPermissions(ImageTransResultActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Runs after the user grants access, still using the field, so it
                            // saves whatever resultBitmap holds at that moment.
                            AppUtils.saveImageToGallery(ImageTransResultActivity.this, resultBitmap);
                        }

                        @Override
                        public void onDenied() {
                            // On refusal, a second dialog replaces permissionDialog and offers to
                            // open the app's settings page, where the permission can be switched
                            // on by hand.
                            Log.e("ImageTransResult", "没有授权，或者有一个权限没有授权");

                            permissionDialog = AgreementDialog.showDialog(ImageTransResultActivity.this, "很抱歉，使用保存图片功能，需要您的读写存储权限，用于图像文件的保存。请到应用信息-权限，开启对应权限", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != permissionDialog) {
                                        permissionDialog.dismiss();
                                    }
                                }
                            }, R.string.permission_give_up, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses before leaving for settings so the dialog does not
                                    // stay over the activity when the user returns.
                                    if (null != permissionDialog) {
                                        permissionDialog.dismiss();
                                    }

                                    //前往app授权页面
                                    AppUtils.openAppSettings(ImageTransResultActivity.this);
                                }
                            }, R.string.permission_allow);
                        }
                    });

                }
            }, R.string.permission_allow);
        }
    }

    /**
     * Same flow as the legacy path and the same WRITE_EXTERNAL_STORAGE check, but the image is
     * written through saveImageToMediaStore for API 29 to 32.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkSaveImagePermissionApi29() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionList.size() == 0) {
            AppUtils.saveImageToMediaStore(this, resultBitmap);
        } else {
            permissionDialog = AgreementDialog.showDialog(ImageTransResultActivity.this, "权限申请：\n" +
                    "【1】使用保存图片功能，需要您的读写存储权限，用于图像文件的保存。\n", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != permissionDialog) {
                        permissionDialog.dismiss();
                    }
                    //不允許
                }
            }, R.string.permission_give_up, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != permissionDialog) {
                        permissionDialog.dismiss();
                    }
                    //同意授权
                    PermissionHelper.requestPermissions(ImageTransResultActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            AppUtils.saveImageToMediaStore(ImageTransResultActivity.this, resultBitmap);
                        }

                        @Override
                        public void onDenied() {
                            Log.e("ImageTransResult", "没有授权，或者有一个权限没有授权");

                            permissionDialog = AgreementDialog.showDialog(ImageTransResultActivity.this, "很抱歉，使用保存图片功能，需要您的读写存储权限，用于图像文件的保存。请到应用信息-权限，开启对应权限", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != permissionDialog) {
                                        permissionDialog.dismiss();
                                    }
                                }
                            }, R.string.permission_give_up, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != permissionDialog) {
                                        permissionDialog.dismiss();
                                    }

                                    //前往app授权页面
                                    AppUtils.openAppSettings(ImageTransResultActivity.this);
                                }
                            }, R.string.permission_allow);
                        }
                    });

                }
            }, R.string.permission_allow);
        }
    }

    /**
     * On API 33 and above, READ_MEDIA_IMAGES is the permission checked and requested in place of
     * WRITE_EXTERNAL_STORAGE; saving again goes through saveImageToMediaStore.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkSaveImagePermissionApi33() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (permissionList.size() == 0) {
            AppUtils.saveImageToMediaStore(this, resultBitmap);
        } else {
            permissionDialog = AgreementDialog.showDialog(ImageTransResultActivity.this, "权限申请：\n" +
                    "【1】使用保存图片功能，需要您的读写存储权限，用于图像文件的保存。\n", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != permissionDialog) {
                        permissionDialog.dismiss();
                    }
                    //不允許
                }
            }, R.string.permission_give_up, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != permissionDialog) {
                        permissionDialog.dismiss();
                    }
                    //同意授权
                    PermissionHelper.requestPermissions(ImageTransResultActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            AppUtils.saveImageToMediaStore(ImageTransResultActivity.this, resultBitmap);
                        }

                        @Override
                        public void onDenied() {
                            Log.e("ImageTransResult", "没有授权，或者有一个权限没有授权");

                            permissionDialog = AgreementDialog.showDialog(ImageTransResultActivity.this, "很抱歉，使用保存图片功能，需要您的读写存储权限，用于图像文件的保存。请到应用信息-权限，开启对应权限", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != permissionDialog) {
                                        permissionDialog.dismiss();
                                    }
                                }
                            }, R.string.permission_give_up, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != permissionDialog) {
                                        permissionDialog.dismiss();
                                    }

                                    //前往app授权页面
                                    AppUtils.openAppSettings(ImageTransResultActivity.this);
                                }
                            }, R.string.permission_allow);
                        }
                    });

                }
            }, R.string.permission_allow);
        }
    }

    /**
     * Builds TranslateParams and runs a TranslateTask. The callback turns the JSON answer into
     * resultBitmap or logs the failure, and every path it handles closes the loading dialog.
     */
    private void translateImage() {
        String fanyiId = "", fanyiKey = "";
        // Custom credentials are used only when both the id and the secret are stored; if either
        // is empty, the branch below runs instead.
        if (TextUtils.isEmpty(GlobalPrefs.getFanyiId(this)) || TextUtils.isEmpty(GlobalPrefs.getFanyiSecret(this))) {

            int randomNumber = new Random().nextInt(3);
            if (randomNumber == 1) {

            } else if (randomNumber == 2) {

            } else {
                fanyiId = "";
                fanyiKey = "";
            }

        } else { //自定义的id key 就直接使用吧
            fanyiId = GlobalPrefs.getFanyiId(this);
            fanyiKey = GlobalPrefs.getFanyiSecret(this);
        }

        // The credentials chosen above go into the request. The language pair is auto-detect to
        // translateType, and the erase and paste modes are fixed values for every request.
        TranslateParams params = new TranslateParams(fanyiId, fanyiKey);
        params.setLanguages("auto", translateType);
        params.setImagePath(imagePath);
        params.setEraseMode(0);
        params.setPasteMode(1);
        TranslateTask task = new TranslateTask();
        task.setParams(params);//传入参数
        // execute runs with the callback below, whose methods may return after the activity has
        // gone, so each one checks the dialog before dismissing it.
        task.execute(new TransCallback() {

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);

                // Failure only closes the dialog and logs; resultBitmap keeps its earlier value,
                // null on first use, so saving stays blocked.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e("ImageTransResult", String.valueOf(t.getMessage()));
            }

            @Override
            protected void onSuccess(final String result) {
                super.onSuccess(result);
                try {
                    // Parsing happens where the answer arrives. A missing error_code throws
                    // JSONException and goes to the outer catch, which closes the dialog.
                    final JSONObject json = new JSONObject(result);
                    final String errorCode = json.getString("error_code");

                    // View and dialog changes are posted with runOnUiThread so they run on the
                    // main thread whichever thread delivered the answer.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            // error_code is compared as a string, so the JSON must hold it in a
                            // form whose getString value is exactly "0".
                            if ("0".equals(errorCode)) {
                                try {
                                    // These reads keep no value, but each throws JSONException
                                    // when its key is absent, which skips the image step below. A
                                    // missing data object gives a NullPointerException instead,
                                    // since optJSONObject returns null.
                                    json.optJSONObject("data").getString("sumSrc");
                                    json.optJSONObject("data").getString("sumDst");
                                    final String pasteImg = json.optJSONObject("data").getString("pasteImg");

                                    // ImageDecoder.decode turns the pasteImg string into image
                                    // bytes. BitmapFactory returns null for bytes it cannot read,
                                    // in which case neither the view nor the counter changes.
                                    if (!TextUtils.isEmpty(pasteImg) && null != ImageDecoder.decode(pasteImg)) {
                                        resultBitmap = BitmapFactory.decodeByteArray(ImageDecoder.decode(pasteImg), 0, ImageDecoder.decode(pasteImg).length);
                                        if (null != resultBitmap) {
                                            resultImageView.setImageBitmap(resultBitmap);
                                            // Each displayed result lowers the stored value by
                                            // one: for example, a stored 5 becomes 4 after one
                                            // successful translation.
                                            GlobalPrefs.setTranslateSucTimes(ImageTransResultActivity.this, GlobalPrefs.getTranslateSucTimes(ImageTransResultActivity.this) - 1);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Any non-"0" code logs error_msg; if that key is absent too, the
                                // log shows "null".
                                String errorMsg = null;
                                try {
                                    errorMsg = json.getString("error_msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e("ImageTransResult", String.valueOf(errorMsg));
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that is not the expected JSON ends the request as a failure does.
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Releases what this screen holds so nothing outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing a showing dialog before the window goes away avoids a leaked-window error.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Recycling frees the pixel memory; setting the field to null keeps later code from
        // drawing a recycled bitmap.
        if (null != resultBitmap) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (null != mTTAd) {
            mTTAd.destroy();
        }
        if (null != mTTExpressAd) {
            mTTExpressAd.destroy();
        }
        if (null != nativeAdView) {
            nativeAdView.destroy();
        }

        // Only a hint to the runtime to collect; it gives no guarantee of when memory is freed.
        System.gc();
    }


    /**
     * Created on the main thread in initData with the no-argument Handler constructor, so messages
     * are handled on that thread. arg1 selects the action.
     */
    private class LoadingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 1003:
                    // Showing a dialog on a finishing activity can fail because its window is
                    // gone, so show is skipped then.
                    if (null != loadingDialog && !isFinishing()) {
                        loadingDialog.show();
                    }
                    break;

                case 1004:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    }


    /**
     * 加载广点通的native
     */
    private void loadGdtExpressAd() {

        // Full width with height left to the ad content.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        // The listener holds only one ad at a time in nativeAdView and reveals iv_ad_close after a
        // render succeeds.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, adSize, "",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        //虽然是列表，但是一次只加载一个
                        if (null != ads && ads.size() > 0) {
                            // Destroys the previous ad before the field is overwritten, so each
                            // reload releases the old view.
                            if (null != nativeAdView) {
                                nativeAdView.destroy();
                            }

                            Random random = new Random();
                            // nextInt(size) gives an index from 0 to size-1; with the single ad
                            // loadAD(1) asks for, it is always 0.
                            final int randomIndex = random.nextInt(ads.size());
                            nativeAdView = ads.get(randomIndex);
                            // Rendering is asynchronous; the view joins the layout only in
                            // onRenderSuccess.
                            nativeAdView.render();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        if (null != nativeContainer) {
                            nativeContainer.removeAllViews();

                            // Adds the ad held in the field rather than the callback's adView,
                            // which matches as long as no newer ad has replaced it.
                            if (null != nativeAdView) {
                                nativeContainer.addView(nativeAdView);

                                findViewById(R.id.iv_ad_close).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // Closing hides the close icon only; the removed view is not destroyed
                        // here but in onDestroy.
                        findViewById(R.id.iv_ad_close).setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.e("ImageTransResult", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
                    }
                });

        //设置广告视频素材的播放行为：自动播放/非WiFi下不自动播放
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(
                        VideoOption.AutoPlayPolicy.WIFI)// 在初始化VideoOption时，传入视频播放的自动播放策略，如上
                .setAutoPlayMuted(true).build());

        // Requests a single ad; the result arrives in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(1);
    }


    /**
     * 加载快手的信息流广告
     */
    private void loadKsFeedAd() {
        // Clears any earlier ad first so repeated loads do not stack views in the container.
        feedContainer.removeAllViews();

        long posId = 6361000252l;
        // Asks the Ks SDK for one ad for this placement id.
        final KsScene scene = new KsScene.Builder(posId)
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                // 请求信息流广告失败时，回调此方法
                Log.e("ImageTransResult", "onError：" + code + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> listFeedAd) {
                // 请求信息流广告成功时，回调此方法
                // 此处进行广告渲染展示
                if (null != listFeedAd && !listFeedAd.isEmpty()) {
                    // Only the first ad is used, which is the one asked for with adNum(1).
                    KsFeedAd feedAd = listFeedAd.get(0);
                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdShow() {
                            // The close icon appears only after the ad is actually shown.
                            findViewById(R.id.iv_ad_close_feed).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDislikeClicked() {
                            // Dislike removes the ad view and hides its close icon together.
                            feedContainer.removeAllViews();
                            findViewById(R.id.iv_ad_close_feed).setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

                    // getFeedView builds the ad's view for this activity; adding it to the
                    // container makes it visible.
                    View feedView = feedAd.getFeedView(ImageTransResultActivity.this);
                    feedContainer.addView(feedView);
                }
            }
        });
    }

    /**
     * 加载头条广告
     */
    private void loadTtBannerAd() {
        // Banner ad request: clear the container, load one express banner, pick one result, attach
        // listeners, then render; the view is added in onRenderSuccess.
        String codeId = "";

        //创建广告类型是banner广告
        bannerContainer.removeAllViews();
        // One ad with deep links allowed; the express width and image size are the values passed
        // to the SDK.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        //实际请求
        mTtAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ImageTransResult", "load error : " + code + ", " + message);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (null == ads || ads.size() == 0) {
                    return;
                }

                // The random index picks one ad from the list; with setAdCount(1) the list
                // normally has one element, so the index is 0.
                Random random = new Random();
                final int randomIndex = random.nextInt(ads.size());
                mTTAd = ads.get(randomIndex);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("ImageTransResult", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("ImageTransResult", "");

                        // The close icon is tied to the moment the SDK reports the ad as shown,
                        // not to loading.
                        findViewById(R.id.iv_ad_close_banner).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Clears before adding so a second render does not leave two banner views.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });

                mTTAd.setDislikeCallback(ImageTransResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the banner and hides its close icon.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.iv_ad_close_banner).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("ImageTransResult", "");
                    }

                    @Override
                    public void onShow() {
                    }
                });

                // The download listener is attached only for download-type ads, where it logs the
                // state of the install.
                if (mTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mTTAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("ImageTransResult", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "下载失败，点击重新下载");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("ImageTransResult", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "");
                        }
                    });
                }
                // render must follow the listener setup so onRenderSuccess is there to place the
                // view.
                mTTAd.render();
            }
        });
    }

    /**
     * 加载头条原生模板广告
     */
    private void loadTtExpressAd() {
        // Same request, pick, listen and render flow as the banner, but it goes through
        // loadNativeExpressAd into expressContainer and keeps the result in mTTExpressAd.
        expressContainer.removeAllViews();

        String codeId = "";

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        //实际请求
        mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ImageTransResult", "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (null == ads || ads.size() == 0) {
                    return;
                }

                // Same random pick as the banner; with one ad returned the index is 0.
                Random random = new Random();
                final int randomIndex = random.nextInt(ads.size());
                mTTExpressAd = ads.get(randomIndex);
                mTTExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("ImageTransResult", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("ImageTransResult", "");

                        // Reveals this container's own close icon, separate from the banner's.
                        findViewById(R.id.iv_ad_close_express).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("ImageTransResult", "");
                        // Clearing first keeps exactly one express view in the container.
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                    }
                });

                mTTExpressAd.setDislikeCallback(ImageTransResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Dislike removes the express view and hides iv_ad_close_express.
                        expressContainer.removeAllViews();

                        findViewById(R.id.iv_ad_close_express).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("ImageTransResult", "");
                    }

                    @Override
                    public void onShow() {
                    }
                });

                // Download callbacks only log; they do not change the layout.
                if (mTTExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mTTExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("ImageTransResult", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "下载中，点击暂停");

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "下载失败，点击重新下载");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("ImageTransResult", "安装完成，点击图片打开");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("ImageTransResult", "");
                        }
                    });
                }
                // Starts the asynchronous render that ends in onRenderSuccess or onRenderFail.
                mTTExpressAd.render();
            }
        });
    }
}
