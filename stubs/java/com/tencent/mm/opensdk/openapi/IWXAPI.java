/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.openapi.IWXAPI): the app's handle on the
 * WeChat app. See WXAPIFactory for how the stand-in answers.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
