/*
 * Membership purchase screen. The pay button creates a WeChat Pay order through WxPayOrder, and
 * the outcome comes back as a broadcast carrying an errCode extra. The receiver is registered in
 * onCreate and unregistered in onDestroy, so results arrive only while this screen exists.
 * Handling a result only shows a toast.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.wxapi.WxPayOrder;

/**
 * 会员页：用微信支付下单会员费；支付结果由 WXPayEntryActivity 广播回来。
 * 会员状态只以服务器为准（个人中心的刷新），本页不改本地会员状态。
 */
public class MemberTreatmentActivity extends Activity implements View.OnClickListener {
    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 means success and -2 means cancelled. A missing extra defaults to -1 and, like any
            // other value, is shown as a failure.
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                Toast.makeText(MemberTreatmentActivity.this, "支付成功，请在个人中心刷新会员状态", Toast.LENGTH_LONG).show();
            } else if (errCode == -2) {
                Toast.makeText(MemberTreatmentActivity.this, "支付已取消", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MemberTreatmentActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.member_pay_button) {
            new WxPayOrder(this).createDefaultOrder();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_member_treatment);

        findViewById(R.id.member_pay_button).setOnClickListener(this);
        // Must be paired with the unregisterReceiver call in onDestroy. The action string must
        // match the one the payment result is broadcast with.
        registerReceiver(payReceiver, new IntentFilter("com.bralera.app.imgtranslate.weixinpay"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }
}
