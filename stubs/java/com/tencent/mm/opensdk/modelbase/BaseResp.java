/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.modelbase.BaseResp): the answer WeChat hands
 * back to the app's entry activities, with its error code.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    protected BaseResp() {
    }

    protected BaseResp(Bundle bundle) {
        errCode = bundle == null ? ErrCode.ERR_COMM : bundle.getInt(ConstantsAPI.EXTRA_ERR_CODE, ErrCode.ERR_COMM);
    }

    public abstract int getType();
}
