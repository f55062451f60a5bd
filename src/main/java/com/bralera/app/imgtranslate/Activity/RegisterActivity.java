/*
 * Registration screen that checks the inputs on the UI thread, posts them on a background thread
 * and handles the reply back on the UI thread. register requires a non-empty username and a
 * non-empty password of exactly 8 characters. It then shows loadingDialog and calls
 * HttpUtils.post. runOnUiThread dismisses the dialog, shows the server's desc text and, when code
 * is 200, opens LoginActivity and finishes. loadingDialog is created in onCreate and dismissed in
 * onDestroy if it is still showing.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.net.HttpUtils;
import com.bralera.app.imgtranslate.translate.PasswordUtils;
import com.bralera.app.imgtranslate.util.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：用户名和 8 位密码，按登录的格式发给后台的用户新增接口，显示其应答，成功后回到登录页。
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private Dialog loadingDialog = null;

    private void register() {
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
        // Length counts UTF-16 chars: "abc12345" passes, while a 7- or 9-character password is
        // rejected and the field is cleared.
        if (password.length() != 8) {
            Toast.makeText(this, "密码须为8位", Toast.LENGTH_SHORT).show();
            passwordInput.setText("");
            return;
        }

        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both values are percent-encoded for the form body. The password goes out only as
                // its PasswordUtils hash, not as typed.
                String postData = "username=" + Uri.encode(username) + "&password=" + Uri.encode(PasswordUtils.encode(password));
                // Runs on the worker thread because it blocks. HttpUtils.post returns "" on any
                // failure or non-200 status, and that case is handled below as no reply.
                final String response = HttpUtils.post("https://api.translator.example:8848/insertPzfyUserInfo",
                        "application/x-www-form-urlencoded", postData, "UTF-8");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply can arrive after onDestroy has already dismissed the dialog,
                        // so its state is checked first.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (TextUtils.isEmpty(response)) {
                            Log.e("RegisterActivity", "insertPzfyUserInfo, response is null.");
                            Toast.makeText(RegisterActivity.this, "注册失败：服务器无应答，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when code is missing, so such a reply counts as
                            // failure. desc is shown on every path, even when it is empty.
                            int code = json.optInt("code");
                            Toast.makeText(RegisterActivity.this, json.optString("desc", ""), Toast.LENGTH_SHORT).show();
                            if (200 == code) {
                                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object ends here with a generic failure
                            // toast, and the user stays on this screen.
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_button) {
            register();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        usernameInput = findViewById(R.id.register_user_name);
        passwordInput = findViewById(R.id.register_password);
        findViewById(R.id.register_button).setOnClickListener(this);
        loadingDialog = LoadingDialog.createLoadingDialog(this, "注册中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
