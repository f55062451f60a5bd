/*
 * Runs the app's main screen: the user picks a target language from a spinner, then a camera
 * photo, a gallery image or any document from a popup menu, and the item is handed to an image or
 * file translation result screen with the chosen translate type. Opening that menu depends on a
 * privacy flag, membership status and a success counter kept in GlobalPrefs. After the privacy
 * policy is accepted, onCreate also starts a background environment check that ends the process
 * when any check fires, and may load several ad formats into layout containers. A worker thread
 * started by every onCreate refreshes remote settings, credentials, membership flags and a token
 * in GlobalPrefs.
 */
package com.bralera.app.imgtranslate.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.translate.PermissionHelper;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.util.DeviceInfo;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.net.StringHelper;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.lahm.library.VirtualApkCheckUtil;
import com.lahm.library.VirtualCheckCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends Activity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Content Uri of the image to translate. For the camera it is created before launch, because
     * the camera writes its photo there and request 1001 reads this field rather than the result
     * Intent. For the gallery it is copied from the result. handleImageUri reads it in both cases.
     */
    private Uri imageUri;
    /**
     * Created in initState on the UI thread, so its messages are handled on the main Looper. It
     * stays null until then, so handleImageUri must not run before onCreate has finished
     * initState.
     */
    private MessageHandler handler;
    /**
     * Loading dialog shown by message 1001 and closed by message 1000 or 1002. onDestroy also
     * closes it if it is still showing.
     */
    private Dialog loadingDialog;
    /**
     * Target language code chosen through toTranslateType whenever the spinner reports a
     * selection. It is passed as an extra to both result screens, so it keeps its initial value
     * until the spinner first reports an item.
     */
    private String translateType;
    /**
     * Path of the compressed temp copy made by handleImageUri. It is written before message 1000
     * is sent, and that message's handler puts it into the result Intent.
     */
    private String imagePath;

    /**
     * Inflated from activity_main but never attached to the window. onSelectImage uses it only as
     * the anchor for showAsDropDown.
     */
    private View anchorView = null;
    /**
     * Option menu with camera, gallery, file and cancel rows, created once in initViews. Every
     * path that launches a picker dismisses it, and the back key closes it before any exit logic
     * runs.
     */
    private PopupWindow popupWindow = null;
    private RelativeLayout cameraOption = null;
    private RelativeLayout galleryOption = null;
    private RelativeLayout cancelOption = null;
    /**
     * Holds whichever permission dialog was shown last. Each new dialog overwrites the reference,
     * and every button handler and onDestroy dismiss through it.
     */
    private Dialog permissionDialog;

    // 信息流广告
    private RelativeLayout nativeAdContainer = null;
    /**
     * Ad containers looked up in initViews. bannerContainer receives the view from loadBannerAd,
     * feedContainer the feed view from loadKsFeedAd, and expressContainer the view from
     * loadExpressAd.
     */
    private FrameLayout bannerContainer = null;
    private FrameLayout feedContainer = null;
    private FrameLayout expressContainer = null;
    /**
     * Banner chosen in loadBannerAd's load callback. It stays null if no ad arrives, which is why
     * onDestroy checks it before destroy.
     */
    private TTNativeExpressAd bannerAd = null;
    /**
     * Created in initViews from AdSdkInitializer's manager and shared by loadBannerAd and
     * loadExpressAd. Both loaders need initViews to have run first.
     */
    private TTAdNative adNative = null;
    /**
     * Express ad chosen in loadExpressAd. onDestroy destroys it if it was ever assigned.
     */
    private TTNativeExpressAd expressAd;
    /**
     * View loaded by loadGdtBannerAd. A previous view is destroyed before it is replaced, and
     * onDestroy destroys the last one.
     */
    private NativeExpressADView nativeAdView;
    /**
     * Full-screen video kept after load so its interaction listener stays attached to it. It is
     * shown straight from the load callback.
     */
    private TTFullScreenVideoAd fullScreenAd;
    private RelativeLayout feedAdContainer;
    /**
     * Feed view from loadGdtFeedAd. It is handled like nativeAdView but shown in feedAdContainer.
     */
    private NativeExpressADView gdtNativeAdView;
    /**
     * Package-private so the anonymous listener passed to its own constructor can reach it. The
     * field is assigned only after that constructor returns, so the callbacks check it for null.
     */
    UnifiedInterstitialAD interstitialAd;
    //Toast消息
    private String errorTip;
    //防止误触的计时
    private long mExitTime = 0L;
    /**
     * Privacy dialog from showPrivacyDialog. Both of its buttons dismiss it through this field.
     */
    private Dialog privacyDialog;

    /**
     * Sets starting values only. The handler, dialogs and views are created in onCreate, because
     * they need the window and the resources.
     */
    public MainActivity() {
        this.handler = null;
        this.loadingDialog = null;
        this.translateType = "";
        this.imagePath = "";
        this.errorTip = "";
        this.mExitTime = 0L;
        this.privacyDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题工具栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come after requestWindowFeature. Android rejects a feature request
        // once content has been added, so swapping these two lines would throw.
        setContentView(R.layout.activity_main);

        //初始化控件对象
        initViews();
        // initViews runs first because it finds the ad containers and creates adNative, which the
        // loaders below use. initState then creates the handler that handleImageUri sends to.
        initState();

        // The security check, the StrictMode change and all ad loading run only after the privacy
        // flag is true. The update thread further down starts on every launch either way.
        if (GlobalPrefs.getPrivacyPolicy(this)) {
            //开启安全验证
            startSecurityCheck();
            disableFileUriExposure();

            // Ads load only when the privacy flag is set and AppUtils.isVendorRestricted also
            // returns true.
            if (AppUtils.isVendorRestricted()) {
                //加载广告
                loadGdtBannerAd();
                loadBannerAd();
                //是否加载全屏视频广告
                String brand = DeviceInfo.getBrand().toUpperCase();
                if (!brand.contains("") && !brand.contains("HONOR")) {
                    // A no-argument Handler here binds to the main Looper, because onCreate runs
                    // on it. When this branch runs, the full-screen request fires 3200 ms later.
                    // On failure it falls back to loadInterstitialAd2, and from there to
                    // loadKsInterstitialAd.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadSplashVideoAd();
                        }
                    }, 3200);
                }

                //加载信息流广告
                loadKsFeedAd();
                // The feed and express loaders each send their own request and none waits for
                // another. The containers therefore fill in whatever order the SDK callbacks
                // arrive.
                loadExpressAd();

                //广点通信息流
                loadGdtFeedAd();
            }
        }

        //更新内容逻辑
        Runnable updateRunnable = new Runnable() {
            // Runs on updateThread, not the UI thread, since Android throws
            // NetworkOnMainThreadException for network calls on the main thread. Every result is
            // written to GlobalPrefs, and no view is touched here.
            @Override
            public void run() {
                //通过网络获取数据
                String response = HttpUtils.request(MyApplication.getContext(), "");
                // An empty response skips parsing, but the membership query and the token step
                // below still run.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        Log.i("MainActivity", "getPzfyMakeMoney, code is " + code);
                        // Only code 200 is accepted. Any other code logs the server's desc field
                        // and leaves every stored flag and credential as it was.
                        if (200 == code) {
                            JSONArray data = obj.optJSONArray("data");
                            // A missing or empty data array also leaves the stored values
                            // unchanged and skips the credential pick.
                            if (null != data && data.length() > 0) {
                                int version = data.optJSONObject(0).optInt("", 0);
                                int versionCode = AppUtils.getVersionCode();
                                // Each vendor flag uses the same rule: false when the remote
                                // number equals the installed version code, true otherwise. For
                                // example, remote 12 with installed 12 gives false, and remote 13
                                // gives true. A missing key reads as 0 through optInt, so it gives
                                // true for any non-zero installed code.
                                if (version == versionCode) {
                                    GlobalPrefs.setHuaweiUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setHuaweiUp(MyApplication.getContext(), true);
                                }

                                // Same comparison as above, stored through setVivoUp.
                                version = data.optJSONObject(0).optInt("ViVoVersion", 0);
                                versionCode = AppUtils.getVersionCode();
                                if (version == versionCode) {
                                    GlobalPrefs.setVivoUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setVivoUp(MyApplication.getContext(), true);
                                }

                                // Same comparison as above, stored through setOppoUp.
                                version = data.optJSONObject(0).optInt("OPPOVersion", 0);
                                versionCode = AppUtils.getVersionCode();
                                if (version == versionCode) {
                                    GlobalPrefs.setOppoUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setOppoUp(MyApplication.getContext(), true);
                                }

                                version = data.optJSONObject(0).optInt("", 0);
                                versionCode = AppUtils.getVersionCode();
                                if (version == versionCode) {
                                    GlobalPrefs.setXiaomiUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setXiaomiUp(MyApplication.getContext(), true);
                                }

                                //帐号信息
                                int randomInt = new Random().nextInt(data.length());
                                Log.d("MainActivity", "length is " + randomInt + ",all is  " + data.length()
                                        + ",=" + data.optJSONObject(randomInt).optString("TranslateAppId", ""));
                                // The id and the secret come from the same entry, randomInt, so
                                // they always stay a matching pair. A missing field is stored as
                                // the optString default.
                                GlobalPrefs.setFanyiId(MainActivity.this, data.optJSONObject(randomInt).optString("TranslateAppId", ""));
                                GlobalPrefs.setFanyiSecret(MainActivity.this, data.optJSONObject(randomInt).optString("TranslateAppSecret", ""));
                            }
                        } else {
                            //打印提示信息
                            String desc = obj.optString("desc", "");
                            Log.e("MainActivity", "getPzfyMakeMoney, desc is " + desc);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.e("MainActivity", "getPzfyMakeMoney, response is null.");
                }

                //若有登录帐号信息，请求会员信息
                if (!TextUtils.isEmpty(GlobalPrefs.getUserName(MainActivity.this))) {
                    String url = "";
                    // Uri.encode percent-escapes the username so characters such as & or = cannot
                    // split the form body into extra fields.
                    String body = "username=" + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext())) + "";
                    String userInfoResponse = "";
                    try {
                        // Any exception from the post leaves userInfoResponse empty, so it is
                        // logged below instead of parsed.
                        userInfoResponse = HttpUtils.post(url, "application/x-www-form-urlencoded", body, "UTF-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(userInfoResponse)) {
                        try {
                            JSONObject obj = new JSONObject(userInfoResponse);
                            int code = obj.optInt("code");
                            Log.i("MainActivity", "queryPzfyUserInfo, code is " + code);
                            if (200 == code) {
                                JSONArray data = obj.optJSONArray("data");
                                if (null != data && data.length() > 0) {
                                    // Missing fields default to 0. onSelectImage treats only a
                                    // member value of exactly 1 as a member.
                                    int isMember = data.optJSONObject(0).optInt("isMember", 0);
                                    GlobalPrefs.setMemberStatus(MyApplication.getContext(), isMember);

                                    int isSuperVip = data.optJSONObject(0).optInt("isSuperVip", 0);
                                    GlobalPrefs.setSuperMemberStatus(MyApplication.getContext(), isSuperVip);
                                }
                            } else {
                                //打印提示信息
                                String desc = obj.optString("desc", "");
                                Log.e("MainActivity", "queryPzfyUserInfo, desc is " + desc);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Log.e("MainActivity", "queryPzfyUserInfo, response is null.");
                    }
                }

                // Runs last on every pass, even when both requests failed, so a token is always
                // stored once this thread finishes.
                String token = StringHelper.createToken("", "");
                GlobalPrefs.setToken(MainActivity.this, token);
            }
        };
        //启动线程
        Thread updateThread = new Thread(updateRunnable);
        // The thread is neither joined nor kept. onCreate returns at once, so the prefs above may
        // change after the screen is already visible.
        updateThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity. setFocusable(false) before dismiss matches every other place that
        // closes it.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dismissed whether or not it is showing. Dialog.dismiss on a dialog that is not showing
        // has no effect.
        if (null != permissionDialog) {
            permissionDialog.dismiss();
        }
        // Each ad object is destroyed only if its load callback ran and assigned it. Ads that
        // never loaded stay null and are skipped.
        if (null != bannerAd) {
            bannerAd.destroy();
        }
        if (null != expressAd) {
            expressAd.destroy();
        }
        if (null != nativeAdView) {
            nativeAdView.destroy();
        }
        if (null != gdtNativeAdView) {
            gdtNativeAdView.destroy();
        }
        System.gc();
    }

    /**
     * 屏蔽返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret;
        // Back and Home are both consumed here (ret is true), so the default back handling never
        // finishes the activity. Only the branch below calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            } else if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }

    public void onSelectImage(View view) {
        // Without the privacy flag only the policy dialog opens. Its agree button finishes this
        // activity, so the menu can appear only on a later launch.
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            //首先弹出个提示框，确认隐私政策
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
        } else {
            // Membership status 1 comes from the update thread's query. Members skip the success
            // counter and toggle the menu directly.
            if (1 == GlobalPrefs.getMemberStatus(this)) {
                if ((null != popupWindow) && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                } else {
                    //弹出popupwindow,显示选择项
                    popupWindow.showAsDropDown(anchorView, 0, 40);
                }
            } else {
                // Non-members are gated on the stored success count. With 0, the user is sent to
                // LoginActivity if no username is saved, or to MemberTreatmentActivity otherwise.
                // With 1 or more, the menu opens exactly as for members.
                int sucTimes = GlobalPrefs.getTranslateSucTimes(this);
                if (sucTimes < 1) {
                    String userName = GlobalPrefs.getUserName(this);
                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(this, MemberTreatmentActivity.class));
                    }
                } else {
                    if ((null != popupWindow) && popupWindow.isShowing()) {
                        popupWindow.setFocusable(false);
                        popupWindow.dismiss();
                    } else {
                        //弹出popupwindow,显示选择项
                        popupWindow.showAsDropDown(anchorView, 0, 40);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 is the camera capture, 1002 a gallery pick, and 1003 a document
        // pick. Cancelled results and any other code fall through with nothing done.
        if ((Activity.RESULT_OK == resultCode) && (requestCode == 1001)) {
            // The camera stores its photo at the EXTRA_OUTPUT Uri, so this branch uses the Uri
            // saved before launch and ignores data. If the Uri was never created, nothing happens.
            if (null != imageUri) {
                handleImageUri(imageUri);
            }
        } else if ((Activity.RESULT_OK == resultCode) && (requestCode == 1002)) {
            if (null != data) {
                // A gallery pick returns its Uri in data. It is stored in imageUri because
                // handleImageUri reads that field.
                imageUri = data.getData();
                if (null != imageUri) {
                    handleImageUri(imageUri);
                }
            }
        } else if ((Activity.RESULT_OK == resultCode) && (requestCode == 1003)) {
            //文件翻译：复制选中的文件，开启文件翻译界面
            String filePath = (null == data || null == data.getData()) ? ""
                    : AppUtils.copyToTempFile(MyApplication.getContext(), data.getData());
            // The path is empty when the result carried no Uri or when copyToTempFile could not
            // produce a copy. Either case only shows a toast, and no screen opens.
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(this, "文件读取失败，请重新选择", Toast.LENGTH_SHORT).show();
            } else {
                // FileTransResultActivity gets the local copy's path and the current translate
                // type. It is given a temp file, not the picker's content Uri.
                Intent intent = new Intent(this, FileTransResultActivity.class);
                intent.putExtra("PREFERENCES_GLOBAL_FILE_PATH", filePath);
                intent.putExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE", translateType);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four rows of the popup registered in initViews. No other view uses this
        // activity as its click listener.
        switch (v.getId()) {
            case R.id.camera_option: {
                //高版本的方案
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestCameraImage();
                } else {
                    requestCameraImageLegacy();
                }
            }
            break;
            case R.id.gallery_option: {
                //高版本的方案，安卓13获取图库权限：
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaImagePick();
                } else {
                    requestStoragePick();
                }
            }
            break;
            case R.id.file_option: {
                //选择文档，无需权限
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1003);
                // The menu is closed right after the picker launches. The camera and gallery paths
                // close it only once their permission is in place.
                if ((null != popupWindow) && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.cancel_option: {
                if ((null != popupWindow) && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
            }
            break;
        }
    }

    /**
     * Counts every sensor the device reports and returns true below 10. For example, 6 sensors
     * gives true and 12 gives false. It is static and uses the application context, so the check
     * thread can call it without the activity.
     */
    public static boolean hasFewSensors() {
        SensorManager sensorManager = (SensorManager) MyApplication.getContext()
                .getSystemService(Activity.SENSOR_SERVICE);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
        return list.size() < 10;
    }

    /**
     * Stops at the first listed path that exists and returns true. Returns false only after every
     * entry has been checked.
     */
    public static boolean hasEmulatorFiles() {
        for (String filePath : suspiciousPaths) {
            if (new File(filePath).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查正在运行的服务中是否有frida服务
     */
    public boolean hasFridaServer() {
        // Scans at most 300 running services and returns true if any service's process name
        // contains the searched substring. The loop keeps going after a match, but the result
        // stays true.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(300);
        boolean hasDetectedFrida = false;
        if (runningServiceInfoList != null) {
            for (int i = 0; i < runningServiceInfoList.size(); i++) {
                String serviceName = runningServiceInfoList.get(i).process;
                if (serviceName.contains("fridaserver")) {
                    hasDetectedFrida = true;
                }
            }
        }
        return hasDetectedFrida;
    }

    private void initState() {
        // The no-argument Handler binds to the Looper of the calling thread. That is the main
        // thread here, because initState is called from onCreate.
        handler = new MessageHandler();
        //创建加载窗口
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
    }

    private void initViews() {
        Spinner spLanguage = findViewById(R.id.language_id);
        // Each selection maps the chosen label to a code and recolours the selected row. Nothing
        // else reacts to the spinner.
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                //读取下拉框数据，获取翻译类型
                String[] languageArray = getResources().getStringArray(R.array.Language_array);
                // position indexes Language_array, so that array must list the same items in the
                // same order as the spinner's entries. Otherwise the wrong label is mapped.
                translateType = toTranslateType(languageArray[position]);
                //重置下拉框字体
                TextView textView = (TextView) view;
                // The selected row's view is cast to TextView and given the blue002 colour from
                // resources.
                textView.setTextColor(getResources().getColor(R.color.blue002));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //do nothing
            }
        });

        //获取View对象
        anchorView = LayoutInflater.from(MainActivity.this)
                .inflate(R.layout.activity_main, null, false);
        //初始化popupView
        View popupRootView = LayoutInflater.from(MainActivity.this)
                .inflate(R.layout.popupwindow_option, null, false);
        //初始化popupwindow对象
        popupWindow = new PopupWindow(popupRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //点击外部，取消popupwindow
        popupWindow.setOutsideTouchable(true);
        // This activity is the listener for every row, and onClick tells them apart by view id.
        // The file row is wired without keeping a field for it.
        cameraOption = popupRootView.findViewById(R.id.camera_option);
        cameraOption.setOnClickListener(this);
        galleryOption = popupRootView.findViewById(R.id.gallery_option);
        galleryOption.setOnClickListener(this);
        popupRootView.findViewById(R.id.file_option).setOnClickListener(this);
        cancelOption = popupRootView.findViewById(R.id.cancel_option);
        cancelOption.setOnClickListener(this);

        nativeAdContainer = findViewById(R.id.nativeAdContainer);//banner
        bannerContainer = findViewById(R.id.banner_container);
        feedContainer = findViewById(R.id.feed_container);
        expressContainer = findViewById(R.id.express_container);
        // The ad factory is built with this activity as context and reused by both loaders that
        // take their slot from adNative.
        adNative = AdSdkInitializer.getTtAdManager().createAdNative(MainActivity.this);
        feedAdContainer = findViewById(R.id.ad_feed_container);
    }

    /**
     * Branches are checked from top to bottom, and the first label that contains a listed
     * substring decides the result. A label that matches none returns the initial value.
     */
    private String toTranslateType(String language) {
        String translateType = "";
        if (language.contains("")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("English")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("Deutsch")) {
            translateType = "";
        } else if (language.contains("Français")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("tere")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("danmark")) {
            translateType = "";
        } else if (language.contains("suomessa")) {
            translateType = "";
        } else if (language.contains("Nederland")) {
            translateType = "";
        } else if (language.contains("česká republika")) {
            translateType = "";
        } else if (language.contains("românia")) {
            translateType = "";
        } else if (language.contains("Portugal")) {
            translateType = "";
        } else if (language.contains("sverige")) {
            translateType = "";
        } else if (language.contains("sloveniji")) {
            translateType = "";
        } else if (language.contains("España")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        } else if (language.contains("magyarország")) {
            translateType = "";
        } else if (language.contains("Italia")) {
            translateType = "";
        } else if (language.contains("")) {
            translateType = "";
        }
        return translateType;
    }

    /**
     * 使用相机图片翻译,高版本安卓：
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraImage() {
        //如果权限没有，则提示申请
        List<String> permissionsToRequestList = new ArrayList<String>();
        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequestList.add(Manifest.permission.CAMERA);
        }
        // An empty list means CAMERA is already granted, so the capture starts at once. Otherwise
        // an explanation dialog appears first, and the system prompt comes only after its OK.
        if (permissionsToRequestList.size() == 0) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If createImageUri returns null, the camera is not launched, but the menu is still
            // closed.
            imageUri = AppUtils.createImageUri(this);
            //添加Uri临时权限
            if (null != imageUri) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The write grant lets the camera app store its photo into this app's Uri.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, 1001);
            }
            if ((null != popupWindow) && popupWindow.isShowing()) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            }
        } else {
            String permissionDialogText = "权限申请：\n" +
                    "【1】使用图片翻译功能，需要使用您的相机权限用于拍照识别文字。\n";
            // Cancel only closes the dialog, and nothing is requested. OK closes it and then asks
            // the system for CAMERA.
            permissionDialog = AgreementDialog.showDialog(this, permissionDialogText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.cancel_text,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //关闭弹窗
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                            //请求相关权限
                            String[] permissions = new String[]{
                                    Manifest.permission.CAMERA
                            };
                            // PermissionHelper reports through onGranted or onDenied. onGranted
                            // repeats the direct-launch steps, since the state now matches the
                            // first branch.
                            PermissionHelper.requestPermissions(MainActivity.this, permissions, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageUri = AppUtils.createImageUri(MainActivity.this);
                                    //添加Uri临时权限
                                    if (null != imageUri) {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        startActivityForResult(cameraIntent, 1001);
                                    }
                                    if ((null != popupWindow) && popupWindow.isShowing()) {
                                        popupWindow.setFocusable(false);
                                        popupWindow.dismiss();
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    Log.e("MainActivity", "没有授权，或者有一个权限没有授权");
                                    String nextText = "很抱歉，使用图片翻译功能，需要使用您的相机权限用于拍照识别文字。请到应用信息-权限，开启对应权限";
                                    // After a denial, the second dialog's OK opens the app's
                                    // settings page. Nothing resumes the capture automatically, so
                                    // the user must tap the option again afterward.
                                    permissionDialog = AgreementDialog.showDialog(MainActivity.this, nextText,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                }
                                            }, R.string.cancel_text,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                    AppUtils.openAppSettings(MainActivity.this);
                                                }
                                            }, R.string.ok_text);
                                }
                            });
                        }
                    }, R.string.ok_text);
        }
    }

    /**
     * 使用相机图片翻译，低版本安卓：
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraImageLegacy() {
        //如果权限没有，则提示申请
        List<String> permissionsToRequestList = new ArrayList<String>();
        // Same flow and request code 1001 as requestCameraImage. onClick picks this variant below
        // API 33.
        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequestList.add(Manifest.permission.CAMERA);
        }
        if (permissionsToRequestList.size() == 0) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = AppUtils.createImageUri(this);
            //添加Uri临时权限
            if (null != imageUri) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, 1001);
            }
            if ((null != popupWindow) && popupWindow.isShowing()) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            }
        } else {
            String permissionDialogText = "权限申请：\n" +
                    "【1】使用图片翻译功能，需要使用您的相机权限用于拍照识别文字。\n";
            permissionDialog = AgreementDialog.showDialog(this, permissionDialogText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.cancel_text,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //关闭弹窗
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                            //请求相关权限
                            String[] permissions = new String[]{
                                    Manifest.permission.CAMERA
                            };
                            PermissionHelper.requestPermissions(MainActivity.this, permissions, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageUri = AppUtils.createImageUri(MainActivity.this);
                                    //添加Uri临时权限
                                    if (null != imageUri) {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        startActivityForResult(cameraIntent, 1001);
                                    }
                                    if ((null != popupWindow) && popupWindow.isShowing()) {
                                        popupWindow.setFocusable(false);
                                        popupWindow.dismiss();
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    Log.e("MainActivity", "没有授权，或者有一个权限没有授权");
                                    String nextText = "很抱歉，使用图片翻译功能，需要使用您的相机权限用于拍照识别文字。请到应用信息-权限，开启对应权限";
                                    permissionDialog = AgreementDialog.showDialog(MainActivity.this, nextText,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                }
                                            }, R.string.cancel_text,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                    AppUtils.openAppSettings(MainActivity.this);
                                                }
                                            }, R.string.ok_text);
                                }
                            });
                        }
                    }, R.string.ok_text);
        }
    }

    /**
     * 使用图库图片翻译（安卓13及以上）
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestMediaImagePick() {
        //如果权限没有，则提示申请
        List<String> permissionsToRequestList = new ArrayList<String>();
        //安卓13图片权限的申请
        int readImagePermission = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
        // READ_MEDIA_IMAGES exists only from API 33, which is why onClick routes here only after
        // its TIRAMISU check.
        if (readImagePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequestList.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (permissionsToRequestList.size() == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
            if ((null != popupWindow) && popupWindow.isShowing()) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            }
        } else {
            String permissionDialogText = "";
            // Same two-step flow as the camera: an explanation dialog, then the system prompt,
            // then a settings dialog if the user denies.
            permissionDialog = AgreementDialog.showDialog(this, permissionDialogText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.cancel_text,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //关闭弹窗
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                            //请求相关权限
                            String[] permissions = new String[]{
                                    Manifest.permission.READ_MEDIA_IMAGES
                            };
                            PermissionHelper.requestPermissions(MainActivity.this, permissions, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // Once granted, this repeats the direct pick so the user does
                                    // not have to tap the menu row again.
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1002);
                                    //将popupWindow隐藏
                                    if ((null != popupWindow) && popupWindow.isShowing()) {
                                        popupWindow.setFocusable(false);
                                        popupWindow.dismiss();
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    Log.e("MainActivity", "没有授权，或者有一个权限没有授权");
                                    String nextText = "很抱歉，使用图片翻译功能需要您的读写SD卡权限，用于获取图片并识别和翻译。请到应用信息-权限，开启对应权限";
                                    permissionDialog = AgreementDialog.showDialog(MainActivity.this, nextText,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                }
                                            }, R.string.cancel_text,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                    AppUtils.openAppSettings(MainActivity.this);
                                                }
                                            }, R.string.ok_text);
                                }
                            });
                        }
                    }, R.string.ok_text);
        }
    }

    /**
     * 使用图库图片翻译（安卓13以下）：
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestStoragePick() {
        //如果权限没有，则提示申请
        List<String> permissionsToRequestList = new ArrayList<String>();
        int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read and write are checked separately, and both must be granted. For example, if read is
        // granted and write is not, the list holds one entry and the dialog appears. Both
        // permissions are then requested together.
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsToRequestList.size() == 0) {
            // With both permissions in place, this path launches the same picker and request code
            // as requestMediaImagePick.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
            if ((null != popupWindow) && popupWindow.isShowing()) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            }
        } else {
            String permissionDialogText = "";
            permissionDialog = AgreementDialog.showDialog(this, permissionDialogText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.cancel_text,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //关闭弹窗
                            if (null != permissionDialog) {
                                permissionDialog.dismiss();
                            }
                            //请求相关权限
                            String[] permissions = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            // The callback gives one result for the whole request. onDenied covers
                            // both permissions refused and only one of them refused.
                            PermissionHelper.requestPermissions(MainActivity.this, permissions, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1002);
                                    //将popupWindow隐藏
                                    if ((null != popupWindow) && popupWindow.isShowing()) {
                                        popupWindow.setFocusable(false);
                                        popupWindow.dismiss();
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    Log.e("MainActivity", "没有授权，或者有一个权限没有授权");
                                    String nextText = "很抱歉，使用图片翻译功能需要您的读写SD卡权限，用于获取图片并识别和翻译。请到应用信息-权限，开启对应权限";
                                    permissionDialog = AgreementDialog.showDialog(MainActivity.this, nextText,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                }
                                            }, R.string.cancel_text,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != permissionDialog) {
                                                        permissionDialog.dismiss();
                                                    }
                                                    AppUtils.openAppSettings(MainActivity.this);
                                                }
                                            }, R.string.ok_text);
                                }
                            });
                        }
                    }, R.string.ok_text);
        }
    }

    /**
     * 安全检测
     */
    private static String[] suspiciousPaths = new String[]{
            "/system/lib/libc_malloc_debug_qemu.so",
            "",
            "/system/bin/qemu-props"
    };

    private void startSecurityCheck() {
        // The checks run on their own thread so file, socket and service lookups stay off the UI
        // thread. Each positive check calls terminateApp, which only schedules the kill. Later
        // checks keep running until it lands, and several hits simply schedule several kills.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 是否RootApp
                if (EasyProtectorLib.checkIsRoot()) {
                    terminateApp();
                }

                // 是否Xposed
                if (EasyProtectorLib.checkIsXposedExist()) {
                    //检测到Xposed时尝试禁用
                    EasyProtectorLib.checkXposedExistAndDisableIt();
                }

                // 多开检测
                VirtualApkCheckUtil.getSingleInstance().checkByCreateLocalServerSocket(getPackageName(), new VirtualCheckCallback() {
                    @Override
                    public void findSuspect() {
                        terminateApp();
                    }
                });
                // Each VirtualApkCheckUtil check reports a hit through findSuspect, and every one
                // of those callbacks ends the process the same way.
                VirtualApkCheckUtil.getSingleInstance().checkByOriginApkPackageName(MyApplication.getContext(), new VirtualCheckCallback() {
                    @Override
                    public void findSuspect() {
                        terminateApp();
                    }
                });
                VirtualApkCheckUtil.getSingleInstance().checkByMultiApkPackageName(new VirtualCheckCallback() {
                    @Override
                    public void findSuspect() {
                        terminateApp();
                    }
                });
                VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(new VirtualCheckCallback() {
                    @Override
                    public void findSuspect() {
                        terminateApp();
                    }
                });

                // 调试
                if (EasyProtectorLib.checkIsDebug(MyApplication.getContext())) {
                    terminateApp();
                }
                // Debuggable state and Java-level tracing are two separate checks. Either one
                // alone ends the process.
                if (EasyProtectorLib.checkIsBeingTracedByJava()) {
                    terminateApp();
                }

                // 模拟器
                if (EasyProtectorLib.checkIsRunningInEmulator(MyApplication.getContext(), new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        // The callback only logs what was found. Whether the process ends depends
                        // solely on checkIsRunningInEmulator's boolean result.
                        Log.d("MainActivity", "emulatorInfo is " + emulatorInfo);
                    }
                })) {
                    terminateApp();
                }
                // Adds two checks of its own on top of the library's emulator test: too few
                // sensors, or any listed path present.
                if (hasFewSensors() || hasEmulatorFiles()) {
                    terminateApp();
                }

                //Frida
                if (hasFridaServer()) {
                    terminateApp();
                }
            }
        }).start();
    }

    private void handleImageUri(Uri uri) {
        //显示加载界面
        Message showLoadingMsg = new Message();
        // arg1 carries the command: 1000 opens the result screen, 1001 shows the loading dialog,
        // 1002 hides it, and 1003 shows errorTip as a toast. The handler only reads arg1.
        showLoadingMsg.arg1 = 1001;
        handler.sendMessage(showLoadingMsg);

        // Reads the imageUri field; both callers pass that same value as uri. Compression runs on
        // the calling thread, which here is the UI thread from onActivityResult.
        imagePath = AppUtils.compressToTempFile(MyApplication.getContext(), imageUri);
        // An empty path means no compressed copy was made. The loading dialog is then closed, and
        // no result screen opens.
        if (TextUtils.isEmpty(imagePath)) {
            //提示错误，关闭加载界面
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            Message hideLoadingMsg = new Message();
            hideLoadingMsg.arg1 = 1002;
            handler.sendMessage(hideLoadingMsg);
        } else {
            //关闭加载界面，开启翻译结果界面
            Message showResultMsg = new Message();
            // Sent only after imagePath is set, so the result screen always receives the new
            // compressed path.
            showResultMsg.arg1 = 1000;
            handler.sendMessage(showResultMsg);
        }
    }

    /**
     * A non-static inner class, so it can reach loadingDialog, imagePath and translateType.
     * Messages are handled in the order they were sent, on the Looper it was created on.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                //图片识别提示
                case 1000: {
                    // Skipped once the activity is finishing, so a closing activity opens no
                    // result screen.
                    if (!isFinishing()) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != loadingDialog && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // The receiving screen reads the image path and translate type
                                // under these same extra keys.
                                Intent intent = new Intent(MainActivity.this, ImageTransResultActivity.class);
                                intent.putExtra("PREFERENCES_GLOBAL_IMAGE_PATH", imagePath);
                                intent.putExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE", translateType);
                                startActivity(intent);
                            }
                        });
                        thread.start();
                    }
                }
                break;
                case 1001: {
                    // The dialog is shown only while the activity is not finishing, since showing
                    // a dialog for a finishing activity can fail.
                    if (!isFinishing()) {
                        if (null != loadingDialog) {
                            loadingDialog.show();
                        }
                    }
                }
                break;
                case 1002: {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                break;
                case 1003: {
                    // Shows errorTip's current value, which starts empty in the constructor.
                    Toast.makeText(MainActivity.this, errorTip, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * 禁用Uri不安全暴露检测
     */
    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void showPrivacyDialog(String reason) {
        // The text combines the caller's reason, the app name and an asset text loaded through
        // AppUtils.readAssetText. Its two buttons are refuse and agree.
        privacyDialog = AgreementDialog.showDialog(this, reason + "\n"
                + "阅读并同意隐私政策，重启APP后，方可使用，《"
                + getResources().getString(R.string.app_name) + ""
                + AppUtils.readAssetText(""), new View.OnClickListener() {
            // Refusing clears the flag, so the next tap shows this dialog again, and later
            // launches still skip the checks and ads in onCreate.
            @Override
            public void onClick(View view) {
                if (null != privacyDialog) {
                    privacyDialog.dismiss();
                }

                //不同意协议，清除标志位
                GlobalPrefs.setPrivacyPolicy(MainActivity.this, false);
            }
        }, R.string.refuse, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != privacyDialog) {
                    privacyDialog.dismiss();
                }

                //同意协议，设置标记位为true，并退出app
                GlobalPrefs.setPrivacyPolicy(MainActivity.this, true);
                // finish only closes this screen. The stored flag takes effect the next time
                // onCreate runs.
                finish();
            }
        }, R.string.agree);
    }

    /**
     * Can be called from any thread, including the security check thread. Both steps are posted to
     * the main thread, so the toast can appear before the process ends.
     */
    private void terminateApp() {
        //弹出Toast后，延时结束进程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        });
        // The Handler is built on the main Looper explicitly because the caller may be a
        // background thread without a Looper, where a no-argument Handler would throw. The kill
        // follows 1000 ms later.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("MainActivity", "DEAD!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // killProcess ends this app's own process at once, so onDestroy and the
                        // other lifecycle callbacks do not run.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        }, 1000);
    }

    private void loadBannerAd() {
        // Old content is cleared before the new request. If loading fails, onError clears the
        // container again, leaving it empty.
        bannerContainer.removeAllViews();
        //创建广告位ID
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("")
                .setSupportDeepLink(true)
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(640, 0)
                //广告期望图片大小
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，并监听，广告回调
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("MainActivity", "load error : " + code + ", " + message);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns early, so the container stays empty and bannerAd keeps
                // its previous value.
                if (list == null || list.size() == 0) {
                    return;
                }
                //随机获取一条广告内容
                int randomInt = new Random().nextInt(list.size());
                bannerAd = list.get(randomInt);
                //设置广告事件相关的监听回调
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("MainActivity", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("MainActivity", "");

                        // The close control appears only once the ad has actually been shown, and
                        // the dislike callback hides it again.
                        findViewById(R.id.ll_banner_close).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view replaces anything already in the container, so
                        // repeated renders never stack views.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });

                //设置与广告页的dislike相关回调
                bannerAd.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the ad and hides its close control.
                        // The ad object itself is kept until onDestroy.
                        bannerContainer.removeAllViews();

                        findViewById(R.id.ll_banner_close).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("MainActivity", "");
                    }

                    @Override
                    public void onShow() {
                    }
                });
                //如果广告为下载广告，需设置下载监听
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    //设置广告下载弹窗监听
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("MainActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("MainActivity", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("MainActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("MainActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("MainActivity", "");
                        }
                    });
                }
                //渲染广告
                bannerAd.render();
            }
        });
    }

    private void loadExpressAd() {
        // Same flow as loadBannerAd, but it uses loadNativeExpressAd and fills expressContainer
        // and the ll_express_close control.
        expressContainer.removeAllViews();

        //创建广告位ID
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("")
                .setSupportDeepLink(true)
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(640, 0)
                //广告期望图片大小
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，并监听，广告回调
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("MainActivity", "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                //随机获取一条广告内容
                int randomInt = new Random().nextInt(list.size());
                // The chosen ad is stored in expressAd so onDestroy can release it.
                expressAd = list.get(randomInt);
                //设置广告事件相关的监听回调
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("MainActivity", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("MainActivity", "");

                        findViewById(R.id.ll_express_close).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("MainActivity", "");
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                    }
                });

                //设置与广告页的dislike相关回调
                expressAd.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        expressContainer.removeAllViews();

                        findViewById(R.id.ll_express_close).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("MainActivity", "");
                    }

                    @Override
                    public void onShow() {
                    }
                });
                //如果广告为下载广告，需设置下载监听
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    //设置广告下载弹窗监听
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("MainActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("MainActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("MainActivity", "");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("MainActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("MainActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("MainActivity", "");
                        }
                    });
                }
                //渲染广告
                expressAd.render();
            }
        });
    }

    /**
     * 加载全屏广告
     */
    private void loadSplashVideoAd() {
        String codeId = "";
        //创建广告位ID
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //请求全屏视频广告
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(MainActivity.this);
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("MainActivity", "loadFullScreenVideoAd onError: " + message);
                // First step of the fallback chain: a failed full-screen load tries
                // loadInterstitialAd2, whose own failure tries loadKsInterstitialAd.
                loadInterstitialAd2();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad returns without trying any fallback. Only onError continues the chain.
                if (ad == null) return;
                fullScreenAd = ad;
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i("MainActivity", "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("MainActivity", "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("MainActivity", "");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("MainActivity", "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("MainActivity", "onSkippedVideo");
                    }
                });
                //showFullScreenVideoAd
                fullScreenAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            // Both cached callbacks are empty, because the ad is shown as soon as it loads and
            // does not wait for caching.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    private void loadInterstitialAd2() {
        // The listener refers to interstitialAd, which is only set once this constructor returns,
        // so every callback checks it for null.
        interstitialAd = new UnifiedInterstitialAD(this,
                "", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // isValid guards against showing an ad that is no longer usable when it arrives.
                if (interstitialAd != null && interstitialAd.isValid()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onVideoCached() {

            }

            // Final fallback in the chain: when no ad arrives, loadKsInterstitialAd is tried, and
            // its own failure is only logged.
            @Override
            public void onNoAD(AdError error) {
                //加载快手的插屏广告
                loadKsInterstitialAd();
                Log.e("MainActivity", "onNoAD, error code: "
                        + error.getErrorCode() + "error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                if (interstitialAd != null) {
                    // A click closes the interstitial right away.
                    interstitialAd.close();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        // Every media callback is empty. The listener is attached, but none of its events change
        // anything.
        interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady(long videoDuration) {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError(AdError adError) {
            }

            @Override
            public void onVideoPageOpen() {
            }

            @Override
            public void onVideoPageClose() {
            }
        });
        // Starts the request. The ad is shown only from onADReceive, and nothing happens here
        // synchronously.
        interstitialAd.loadAD();
    }

    private void loadGdtBannerAd() {
        String posId = "";
        // Full width with automatic height, so the rendered view sizes itself to the container's
        // width.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD adManager = new NativeExpressAD(this, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (null == list || list.size() <= 0) {
                    return;
                }
                // The previous view is destroyed before it is replaced, so only one loaded view is
                // held at a time.
                if (null != nativeAdView) {
                    nativeAdView.destroy();
                }
                int randomInt = new Random().nextInt(list.size());
                nativeAdView = list.get(randomInt);
                nativeAdView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e("MainActivity", "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("MainActivity", "onRenderSuccess");
                // Adds the nativeAdView field after clearing the container. A null container or
                // view leaves the banner area empty.
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                    if (null != nativeAdView) {
                        nativeAdContainer.addView(nativeAdView);
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("MainActivity", "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("MainActivity", "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("MainActivity", "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("MainActivity", "onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("MainActivity", "onNoAD，error code: " + adError.getErrorCode()
                        + "，error msg: " + adError.getErrorMsg());
            }
        });
        //设置广点通Banner自动播放策略
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        // Video ads play automatically only on Wi-Fi and start muted. loadAD(1) then asks for a
        // single ad.
        adManager.setVideoOption(option);
        //请求广告数据
        adManager.loadAD(1);
    }

    private void loadGdtFeedAd() {
        String posId = "";
        // Same setup as loadGdtBannerAd, but the result goes into feedAdContainer and shows
        // ll_feed_close.
        ADSize adSize = new ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT);
        NativeExpressAD adManager = new NativeExpressAD(this, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (null == list || list.size() <= 0) {
                    return;
                }
                // As in the banner path, the previous view is destroyed before it is replaced.
                if (null != gdtNativeAdView) {
                    gdtNativeAdView.destroy();
                }
                int randomInt = new Random().nextInt(list.size());
                gdtNativeAdView = list.get(randomInt);
                gdtNativeAdView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (feedAdContainer != null) {
                    feedAdContainer.removeAllViews();
                    if (null != gdtNativeAdView) {
                        feedAdContainer.addView(gdtNativeAdView);

                        // The close control appears only after a successful render adds the view.
                        findViewById(R.id.ll_feed_close).setVisibility(View.VISIBLE);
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
                // On close, the close control is hidden. The view stays in feedAdContainer until
                // the next successful render.
                findViewById(R.id.ll_feed_close).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("MainActivity", "onNoAD，error code: " + adError.getErrorCode()
                        + "，error msg: " + adError.getErrorMsg());
            }
        });
        //设置广点通信息流自动播放策略
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        adManager.setVideoOption(option);
        //请求广告数据
        adManager.loadAD(1);
    }

    private void loadKsFeedAd() {
        feedContainer.removeAllViews();

        // Uses a fixed scene id and asks for one ad.
        KsScene scene = new KsScene.Builder(6361000252L)
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Errors are only logged, and feedContainer stays empty because it was cleared
                // before the request.
                Log.e("MainActivity", "onError：" + code + "" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first ad is used, even if the list holds more.
                KsFeedAd feedAd = list.get(0);
                //设置广告与用户交互监听, 每一个ad需要设置一个监听
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        findViewById(R.id.ll_ttfeed_close).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {
                        // Choosing dislike removes the feed view and hides the close control
                        // together.
                        feedContainer.removeAllViews();

                        findViewById(R.id.ll_ttfeed_close).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });
                //ad.getFeedView()会获取到展示Feed广告视图
                View adView = feedAd.getFeedView(MainActivity.this);
                // The view from getFeedView is added right away, because this feed type needs no
                // separate render step.
                feedContainer.addView(adView);
            }
        });
    }

    private void loadKsInterstitialAd() {
        // Reached only as the last fallback from loadInterstitialAd2, using a fixed scene id.
        KsScene scene = new KsScene.Builder(6361000243L)
                .build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onError(int code, String msg) {
                // The final failure is only logged, and no further fallback is tried.
                Log.e("MainActivity", "onNoAD, error code: " + code + "error msg: " + msg);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                if (null != list && list.size() > 0) {
                    KsInterstitialAd ksInterstitialAd = list.get(0);
                    KsVideoPlayConfig pConfig = new KsVideoPlayConfig.Builder().build();
                    // Shows the first ad over this activity with the default play settings.
                    ksInterstitialAd.showInterstitialAd(MainActivity.this, pConfig);
                }
            }
        });
    }
}
