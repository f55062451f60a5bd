/*
 * Runs the launch screen. It shows the app version, asks for consent on first use, and then either
 * goes straight to MainTabActivity or sets up the ad SDKs first. On first use, onResume shows the
 * agreement dialog. On later launches it reads the stored privacy choice and takes the same two
 * routes. Declining calls enterMainTab. Accepting calls initAdSdkAndConfig, which may fetch remote
 * config on a worker thread before startNextActivity picks CSJSplashActivity or MainTabActivity
 * from per-brand flags that the fetch writes. Both routes share loadingDialog and the
 * alreadyInJump latch, so only the first one to run on an instance navigates.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;
import com.bralera.app.imgtranslate.util.DeviceInfo;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onDestroy时，直接调用GC。
 */
public class StartingActivity extends Activity {
    /**
     * Created in initViews. Both routes show it when they start and dismiss it before navigating,
     * and the dismiss always runs on the UI thread, including after the background fetch.
     */
    private Dialog loadingDialog = null;
    /**
     * Holds the first-use agreement dialog so its button listeners can dismiss it through the
     * field; the listeners only run on a click, after showDialog has returned and the field is
     * set.
     */
    private Dialog agreementDialog = null;
    /**
     * One-shot latch shared by enterMainTab and initAdSdkAndConfig. Whichever runs first sets it,
     * so a later onResume or a second button press cannot start another hand-off or another SDK
     * init on this instance.
     */
    private boolean alreadyInJump = false;
        /**
         * Route taken when privacy consent is declined: it goes to MainTabActivity with no ad SDK
         * setup. Show is skipped once the activity is finishing, and any showing dialog is
         * dismissed before startActivity and finish.
         */
        private void enterMainTab() {
        if(!alreadyInJump) {
            alreadyInJump = true;
            if (isFinishing() == false) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        }
    }
    /**
     * Decodes the stream as UTF-8 and rebuilds the text line by line, adding a newline after every
     * line including the last, so lines "a" and "b" ending in CRLF come back as "a\nb\n". An
     * IOException mid-read is logged and the text read so far is returned. The stream is not
     * closed here, so the caller owns it.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader=null;
        try {
            reader =new InputStreamReader(is,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;
        StringBuffer sb = new StringBuffer("");
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();

        }
        return sb.toString();
    }
    /**
     * Looks up this package's own PackageInfo with no extra flags; initViews displays the
     * versionName it returns.
     */
    private String getAppVersionName() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }
    /**
     * Stores QuanxianDeal as true so later launches skip the remote fetch in initAdSdkAndConfig,
     * then chooses the next screen by device brand and finishes this activity.
     */
    private void startNextActivity(){
        GlobalPrefs.setQuanxianDeal(this,true);
        // Upper-casing the brand makes the contains checks against names like HONOR, VIVO, OPPO,
        // ONEPLUS and REDMI case-insensitive; the branches are tried in order and the first match
        // decides.
        String brand= DeviceInfo.getBrand().toUpperCase();
        if(brand.contains("")||brand.contains("HONOR")) {//荣耀
            // Each brand branch reads its own flag, written by the remote fetch: true sends the
            // user through CSJSplashActivity, false goes straight to MainTabActivity. Example: if
            // the fetched ViVoVersion equals the app's version code, the vivo flag is false and a
            // vivo device skips the splash.
            if (GlobalPrefs.getHuaweiUp(MyApplication.getContext()))
                startActivity(new Intent(this, CSJSplashActivity.class));
            else
                startActivity(new Intent(this, MainTabActivity.class));
        }else if(brand.contains("VIVO")){//VIVO
            if (GlobalPrefs.getVivoUp(MyApplication.getContext()))
                startActivity(new Intent(this, CSJSplashActivity.class));
            else
                startActivity(new Intent(this, MainTabActivity.class));
        }else if(brand.contains("OPPO")||brand.contains("ONEPLUS")){//OPPO,一加（OnePlus）
            if (GlobalPrefs.getOppoUp(MyApplication.getContext()))
                startActivity(new Intent(this, CSJSplashActivity.class));
            else
                startActivity(new Intent(this, MainTabActivity.class));
        }else if(brand.contains("")||brand.contains("REDMI")||brand.contains("")){
            if (GlobalPrefs.getXiaomiUp(MyApplication.getContext()))
                startActivity(new Intent(this, CSJSplashActivity.class));
            else
                startActivity(new Intent(this, MainTabActivity.class));
        }else{
            // A brand matching no branch always goes through the splash screen, whatever flags are
            // stored.
            startActivity(new Intent(this, CSJSplashActivity.class));
        }
        // Finishing keeps the launch screen out of the back stack, so Back from the next screen
        // does not return here.
        finish();
    }
    /**
     * Must run after setContentView because it looks up textViewVersion in the inflated layout; it
     * also builds the loading dialog that both routes use.
     */
    private void initViews() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        TextView versionText = findViewById(R.id.textViewVersion);
        versionText.setText("" + getAppVersionName());
    }
    /**
     * Route taken when consent is given: it initializes the ad SDKs and applies the
     * personalization choice, then reaches startNextActivity either directly or after the remote
     * fetch. The alreadyInJump latch means the body runs at most once per instance.
     */
    private void initAdSdkAndConfig(){
        if(!alreadyInJump) {
            alreadyInJump = true;
            if (isFinishing() == false) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
            // The SDKs are set up on the main thread before any ad screen opens. GDT is
            // initialized without starting, then started with a listener that only logs, so
            // navigation does not wait for it.
            AdSdkInitializer.initKsSdk(MyApplication.getContext());
            com.bralera.app.imgtranslate.util.AdSdkInitializer.init(MyApplication.getContext());
            GDTAdSdk.initWithoutStart(MyApplication.getContext(), "");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    Log.i("StartingActivity", "GDTAdSdk onStartSuccess");
                }

                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:",e.toString());
                }
            });
            // A true stored preference maps to GlobalSetting state 0 with both KsAdSDK
            // recommendation switches on; false maps to state 1 with both switches off.
            if (GlobalPrefs.getAdSetting(this)) {//可个性化推荐广告
                GlobalSetting.setPersonalizedState(0);
                KsAdSDK.setPersonalRecommend(true);
                KsAdSDK.setProgrammaticRecommend(true);
            } else {
                GlobalSetting.setPersonalizedState(1);
                KsAdSDK.setPersonalRecommend(false);
                KsAdSDK.setProgrammaticRecommend(false);
            }
            // The fetch runs only while QuanxianDeal is false. Once startNextActivity has stored
            // it, later launches take the else branch and hand off at once.
            if (!GlobalPrefs.getQuanxianDeal(this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request returns its body synchronously, so it runs here off the UI
                        // thread. A null or empty result skips parsing but still reaches the
                        // hand-off below.
                        String response = HttpUtils.request(MyApplication.getContext(), "");
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                final int code = jsonObject.optInt("code");
                                Log.i("StartingActivity", "getPzfyMakeMoney, code is " + code);
                                // Preferences change only for code 200 with a non-empty data
                                // array. Any other code logs desc, and a JSONException is caught;
                                // in both cases the values stored earlier stay as they were.
                                if (200 == code) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                    // The vendor flags come from the first array element. A
                                    // version equal to AppUtils.getVersionCode() clears that flag;
                                    // any other value sets it, including a missing key, which
                                    // optInt reads as 0.
                                    if(jsonArray.optJSONObject(0).optInt("", 0)==AppUtils.getVersionCode())
                                        GlobalPrefs.setHuaweiUp(StartingActivity.this,false);
                                    else
                                        GlobalPrefs.setHuaweiUp(StartingActivity.this,true);
                                    if(jsonArray.optJSONObject(0).optInt("ViVoVersion", 0)==AppUtils.getVersionCode())
                                        GlobalPrefs.setVivoUp(StartingActivity.this,false);
                                    else
                                        GlobalPrefs.setVivoUp(StartingActivity.this,true);
                                    if(jsonArray.optJSONObject(0).optInt("OPPOVersion", 0)==AppUtils.getVersionCode())
                                        GlobalPrefs.setOppoUp(StartingActivity.this,false);
                                    else
                                        GlobalPrefs.setOppoUp(StartingActivity.this,true);
                                    if(jsonArray.optJSONObject(0).optInt("", 0)==AppUtils.getVersionCode())
                                        GlobalPrefs.setXiaomiUp(StartingActivity.this,false);
                                    else
                                        GlobalPrefs.setXiaomiUp(StartingActivity.this,true);
                                        // 随机选取一组翻译接口的 id 和 secret
                                        int randomIndex = new Random().nextInt(jsonArray.length());
                                        // nextInt(length) gives an index from 0 to length-1, so
                                        // with three elements any of 0, 1 or 2 may be chosen. The
                                        // id and the secret always come from the same element.
                                        Log.d("StartingActivity","length is "+randomIndex+",all is  "+jsonArray.length()+",="+jsonArray.optJSONObject(randomIndex).optString("TranslateAppId",""));
                                        GlobalPrefs.setFanyiId(StartingActivity.this,jsonArray.optJSONObject(randomIndex).optString("TranslateAppId", ""));
                                        GlobalPrefs.setFanyiSecret(StartingActivity.this,jsonArray.optJSONObject(randomIndex).optString("TranslateAppSecret", ""));
                                    }
                                } else {
                                    Log.e("StartingActivity", "getPzfyMakeMoney, desc is " + jsonObject.optString("desc", ""));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("StartingActivity", "getPzfyMakeMoney, response is null.");
                        }
                        // The hand-off is posted back to the UI thread whatever the fetch outcome.
                        // The dismiss and startActivity calls therefore never run on the worker
                        // thread, and a failed fetch still leaves the launch screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                startNextActivity();
                            }
                        });
                    }
                }).start();
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                startNextActivity();
            }
        }
    }
    /**
     * Returns the asset's text via readStream, or null if the asset cannot be opened;
     * try-with-resources closes the stream that readStream leaves open.
     */
    public String readAssetFile(String fileName) {
        String fileResult = null;
        try (InputStream inputStream = getAssets().open(fileName)) {
            fileResult = readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileResult;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_starting);
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first-use flag is cleared before the user answers. If the screen is left without a
        // choice, the next launch takes the else branch and follows whatever privacy value is
        // already stored.
        if (GlobalPrefs.getFirstUse(StartingActivity.this)) {
            GlobalPrefs.setFirstUse(StartingActivity.this, false);
            // The first listener stores the privacy choice as false and enters the main tab with
            // no ad setup. The second stores true and runs the ad SDK path. Each one dismisses the
            // dialog first.
            agreementDialog = AgreementDialog.showDialog(StartingActivity.this, readAssetFile(""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementDialog != null) {
                    agreementDialog.dismiss();
                }
                    GlobalPrefs.setPrivacyPolicy(StartingActivity.this, false);
                    enterMainTab();
                }
            }, R.string.Dialog_Toast_JustAnAgree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementDialog != null) {
                        agreementDialog.dismiss();
                    }
                    GlobalPrefs.setPrivacyPolicy(StartingActivity.this, true);
                    initAdSdkAndConfig();
                }
            }, R.string.Dialog_Button_Beizhu);
        }else{
            // Later launches replay the stored choice through the same two routes, and
            // alreadyInJump stops a repeat if onResume fires again.
            if (GlobalPrefs.getPrivacyPolicy(StartingActivity.this)) {
                initAdSdkAndConfig();
            }else{
                enterMainTab();
            }
        }
    }
}
