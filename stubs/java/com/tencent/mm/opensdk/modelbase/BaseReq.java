/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.modelbase.BaseReq): a request the app hands to
 * IWXAPI.sendReq.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
