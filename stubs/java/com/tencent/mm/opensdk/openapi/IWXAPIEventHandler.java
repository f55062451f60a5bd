/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler): the callbacks
 * IWXAPI.handleIntent calls with what WeChat sent back.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
