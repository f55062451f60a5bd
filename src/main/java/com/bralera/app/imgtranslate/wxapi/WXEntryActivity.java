/*
 * Completes a WeChat login once the WeChat app hands an authorization result to this activity. The
 * result's code is exchanged for an access token and openid, and those fetch the user profile. The
 * nickname plus openid are then posted as a username and password and saved to GlobalPrefs. Each
 * network step runs on its own background thread and reports to ResultHandler: arg1 102 shows the
 * loading dialog, and 103 hides it and starts a membership lookup whose flags are also saved to
 * GlobalPrefs. onCreate must build the handler and dialog before handleAuthResult runs, because
 * the first step sends to the handler at once.
 */
package com.bralera.app.imgtranslate.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.util.LoadingDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created once in onCreate and touched only inside ResultHandler, so the worker threads never
     * show or dismiss it directly.
     */
    private Dialog loadingDialog = null; // 加载对话框
    /**
     * Built in onCreate on the main thread, so the no-argument Handler binds to the main looper
     * and the 102/103 messages from worker threads are handled on the UI thread.
     */
    private ResultHandler handler = null;

    // 应答无法解析时，提示登录失败并关闭界面
    private void finishWithLoginFailure() {
        // Callers are worker threads, and a Toast needs a thread with a Looper, so the toast and
        // finish() are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WXEntryActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void requestAccessToken(String code) {
        // Message 102 goes out first so the dialog is visible before the token request starts; the
        // matching 103 comes later, from fetchUserInfo or from the catch below.
        Message msg = new Message();
        msg.arg1 = 102;
        handler.sendMessage(msg);

        // 1.通过code获取access_token
        StringBuffer loginUrl = new StringBuffer();
        // OAuth2 token request using the authorization_code grant; the code is the one taken from
        // the SendAuth response in handleAuthResult.
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=").append("YOUR_WEIXIN_APP_ID")
                .append("&secret=").append("YOUR_WEIXIN_APP_SECRET")
                .append("&code=").append(code)
                .append("&grant_type=").append("authorization_code");

        final String url = loginUrl.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking call, which is why it runs on this thread. If the reply is not a JSON
                // object, or lacks openid or access_token, getString throws and the catch path
                // runs.
                String tokenJson = HttpUtils.request(WXEntryActivity.this, url);
                try {
                    JSONObject jsonObject = new JSONObject(tokenJson);
                    String openId = jsonObject.getString("openid").toString().trim();
                    String accessToken = jsonObject.getString("access_token").toString().trim();
                    // fetchUserInfo starts its own thread, so this thread ends right after handing
                    // off; the dialog stays up until that thread sends 103.
                    fetchUserInfo(accessToken, openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Message 103 dismisses the dialog, but it also starts the membership lookup
                    // in ResultHandler, even on this failure path.
                    Message msg = new Message();
                    msg.arg1 = 103;
                    handler.sendMessage(msg);
                    finishWithLoginFailure();
                }
            }
        }).start();
    }

    /**
     * Second step: reads the profile, derives the credentials, posts them, then ends the screen.
     * The openid serves both as a suffix of the username and as the password.
     */
    private void fetchUserInfo(String accessToken, String openId) {
        // 2.通过openid和access_token获取用户信息
        final String url = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + accessToken + "&openid=" + openId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userInfoJson = HttpUtils.request(WXEntryActivity.this, url);
                try {
                    JSONObject jsonObject = new JSONObject(userInfoJson);
                    String nickname = jsonObject.getString("nickname");
                    // Example: nickname "Ann" with openid "o1" gives username "Anno1"; an empty
                    // nickname gives just "o1". A profile with no nickname key throws and goes to
                    // the outer catch.
                    if(TextUtils.isEmpty(nickname))
                    {
                        nickname = openId;
                    }
                    else
                    {
                        nickname = nickname + openId;
                    }
                    // Uri.encode percent-encodes both values, so an & or = inside a nickname
                    // cannot split the form body.
                    String userEntity = "username=" + Uri.encode(nickname) + "&password=" + Uri.encode(openId) + "";
                    String response = "";
                    // A failed post is only logged; response stays empty and the empty-response
                    // branch below ends the flow.
                    try {
                        response = HttpUtils.post("", "application/x-www-form-urlencoded", userEntity, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The credentials are stored whether or not the post succeeded. They must be
                    // stored before 103 is sent, because ResultHandler's lookup reads this
                    // username back.
                    GlobalPrefs.setUserName(WXEntryActivity.this, nickname);
                    GlobalPrefs.setUserPsw(WXEntryActivity.this, openId);

                    //关闭对话框
                    Message msg = new Message();
                    msg.arg1 = 103;
                    handler.sendMessage(msg);

                    // An empty reply shows a toast, finishes the activity and returns before any
                    // JSON parsing.
                    if (TextUtils.isEmpty(response)) {
                        Log.e("WXEntryActivity", "inertPzfyUserInfo, response is null.");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String desc = jsonObj.optString("desc", "");
                        Log.i("WXEntryActivity", "inertPzfyUserInfo, desc is " + desc);
                        // optInt gives 0 when "code" is missing. Both branches below end the
                        // activity the same way; desc and code are only logged.
                        int code = jsonObj.optInt("code");
                        Log.i("WXEntryActivity", "inertPzfyUserInfo, code is " + code);
                        if (200 == code) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the registration reply is not valid JSON. The dialog was
                        // already dismissed above, so no second 103 is sent here.
                        finishWithLoginFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // The outer catch covers a profile reply that is not JSON or has no nickname.
                    // Message 103 here still dismisses the dialog and triggers the lookup.
                    Message msg = new Message();
                    msg.arg1 = 103;
                    handler.sendMessage(msg);
                    finishWithLoginFailure();
                }
            }
        }).start();
    }

    // 微信请求回调
    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 微信请求回调
    @Override
    public void onResp(BaseResp baseResp) {

    }

    /**
     * Reads the SendAuth response straight from the intent extras. A response of any type other
     * than COMMAND_SENDAUTH is ignored and the activity stays open.
     */
    private void handleAuthResult(Intent intent) {
        // 从登录分享回调
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// RETURN_MSG_TYPE_LOGIN：登录返回

            // Denied and cancelled results show a toast and close. Any unlisted error code closes
            // without a toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                case BaseResp.ErrCode.ERR_OK:
                    // 用户同意授权
                    String code = resp.code;
                    // An OK result with no code has nothing to exchange for a token, so the flow
                    // ends here.
                    if(TextUtils.isEmpty(code)) {

                        Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else {
                        // Starts the asynchronous chain; from here only a worker thread's
                        // runOnUiThread call finishes the activity.
                        requestAccessToken(code);
                    }
                    break;
                default:
                    finish();
                    break;
            }
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        // The order matters: the handler and dialog must exist before handleAuthResult, since
        // requestAccessToken sends message 102 straight away.
        handler = new ResultHandler();

        loadingDialog = LoadingDialog.createLoadingDialog(this, "");//此为自定义的Dialog工具类

        handleAuthResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result delivered to an instance that is already running is handled directly from the
        // new intent; setIntent is not called, so getIntent() keeps the first one.
        handleAuthResult(intent);

    }

    /**
     * Runs on the main looper. Only arg1 values 102 and 103 are acted on, and every message then
     * also reaches super.handleMessage.
     */
    private class ResultHandler extends Handler{

        @Override
        public void handleMessage( Message msg )
        {
            switch (msg.arg1)
            {
                case 102: //开启对话框
                {
                    if(loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
                break;
                case 103: //关闭对话框
                {
                    // The isShowing check means a 103 that arrives when the dialog is not visible
                    // does nothing to it.
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // The membership query runs on a new thread because Android forbids network
                    // I/O on the main thread where this handler runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //判断时候是会员
                            String response = "";
                            // Uses the username that fetchUserInfo saved. When 103 came from a
                            // failure path, this is whatever name was stored earlier.
                            String enity = "username="  + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext())) + "";
                            try {
                                response = HttpUtils.post("", "application/x-www-form-urlencoded", enity, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no reply, the stored membership flags keep their previous
                            // values.
                            if (TextUtils.isEmpty(response)) {
                                Log.e("WXEntryActivity", "queryPzfyUserInfo, response is null.");
                                return;
                            }
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.optInt("code");
                                Log.i("WXEntryActivity", "queryPzfyUserInfo, code is " + code);
                                if (200 == code) {
                                    JSONArray jsonData = jsonObj.optJSONArray("data");
                                    if (jsonData != null && jsonData.length() > 0) {
                                        // Only the first element of "data" is read; a missing
                                        // isMember or isSuperVip key is stored as 0.
                                        int isMember = jsonData.optJSONObject(0).optInt("isMember", 0);
                                        GlobalPrefs.setMemberStatus(MyApplication.getContext() ,isMember);

                                        int isSuperMember = jsonData.optJSONObject(0).optInt("isSuperVip", 0);
                                        GlobalPrefs.setSuperMemberStatus(MyApplication.getContext() ,isSuperMember);
                                    }
                                } else {
                                    String desc = jsonObj.optString("desc", "");
                                    Log.e("WXEntryActivity", "queryPzfyUserInfo, desc is " + desc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            }
            super.handleMessage( msg );
        }
    };
}
