/*
 * Collects suggestion text and optional contact text, sends them through HttpUtils on a worker
 * thread, and reports the result with a toast on the UI thread. bindViews wires the submit button,
 * and onClick checks that the content is non-empty before submitSuggestion runs.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.net.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends Activity implements View.OnClickListener {
    private ImageView backButton = null;
    private EditText contentEdit = null;
    private EditText contactEdit = null;
    private Button submitButton = null;
    /**
     * Both fields are joined into one request string. The reply is handled through runOnUiThread
     * because it shows toasts and finishes the activity.
     */
    private void submitSuggestion(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data=""+contentEdit.getText().toString()+""+contactEdit.getText().toString()+"";
                String response = HttpUtils.request(MyApplication.getContext(), data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString returns its fallback rather than throwing, so only a
                                // malformed body reaches the catch. That case keeps the screen
                                // open for a retry, while a parsed reply shows its text and closes
                                // the screen.
                                String descString = jsonObject.optString("", "");
                                Toast.makeText(SuggestActivity.this, "" + descString, Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SuggestActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null or empty response also closes the screen after the toast,
                            // unlike the parse-failure case.
                            Toast.makeText(SuggestActivity.this, "", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
    private void bindViews() {
        backButton = findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(this);
        contentEdit=findViewById(R.id.editTextContent);
        contactEdit=findViewById(R.id.editTextContact);
        submitButton=findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.buttonSubmit:
                // Only the content field is required; an empty contact field still submits.
                if(TextUtils.isEmpty(contentEdit.getText().toString())){
                    Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    submitSuggestion();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suggest);
        bindViews();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    private void initData() {

    }
}
