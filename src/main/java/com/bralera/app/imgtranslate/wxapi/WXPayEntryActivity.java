/*
 * Receives the WeChat pay result. The SDK parses each incoming intent and calls onResp, which
 * rebroadcasts the pay errCode under a custom action and then closes the screen. Responses of
 * other types leave the activity open.
 */
package com.bralera.app.imgtranslate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralera.app.imgtranslate.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);

        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result before it is handed to the
        // SDK.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.setAction("com.bralera.app.imgtranslate.weixinpay");
            // Receivers read the int extra "errCode". The activity finishes right after
            // broadcasting, so it never stays on screen.
            intent.putExtra("errCode", baseResp.errCode);
            sendBroadcast(intent);

            this.finish();
        }
    }
}
