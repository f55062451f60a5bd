/*
 * Shows privacy-policy text read from an app asset and stores the user's agree or disagree choice
 * through GlobalPrefs before closing. The user-agreement label opens UserConcealActivity without
 * closing this screen. Back and Home key presses skip the default handling, so the screen is left
 * through the buttons.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {
    private TextView userConcealView = null;
    private TextView policyView = null;
    private Button agreeButton = null;
    private Button disagreeButton = null;

    /**
     * Decodes the stream as UTF-8 and rebuilds it line by line, ending each line with "\n". An
     * IOException partway returns the text read so far. The stream is not closed here; readAsset's
     * try-with-resources closes it.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isr = null;
        }
        BufferedReader br = new BufferedReader(isr);
        String line = "";
        StringBuffer sb = new StringBuffer(line);
        try {
            while((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void bindViews() {
        userConcealView = findViewById(R.id.textView_userConcealAgreement);
        userConcealView.setOnClickListener(this);
        policyView = findViewById(R.id.textView_policy);
        policyView.setText(readAsset(""));

        agreeButton = findViewById(R.id.button_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton = findViewById(R.id.button_disagree);
        disagreeButton.setOnClickListener(this);
    }

    /**
     * Returns null when the asset cannot be opened, and the caller passes that straight to
     * setText.
     */
    public String readAsset(String assetName) {
        String contents = null;
        AssetManager assetManager = getAssets();
        try (InputStream is = assetManager.open(assetName)) {
            contents = readStream(is);
        } catch(IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    private void init() {

    }

    @Override
    public void onClick(View view) {
        // Both buttons save the choice and then finish. The agreement label only opens another
        // screen.
        switch(view.getId()) {
            case R.id.button_agree:
                GlobalPrefs.setPrivacyPolicy(this,true);
                finish();
                break;
            case R.id.button_disagree:
                GlobalPrefs.setPrivacyPolicy(this, false);
                finish();
                break;
            case R.id.textView_userConcealAgreement:
                Intent intent = new Intent(PrivacyPolicyActivity.this, UserConcealActivity.class);
                PrivacyPolicyActivity.this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        bindViews();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode) {
            // 禁用返回键和主页键
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return false;
            default:
                return super.onKeyDown(keyCode,event);
        }
    }
}
