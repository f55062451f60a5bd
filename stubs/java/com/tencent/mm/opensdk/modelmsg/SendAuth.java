/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.modelmsg.SendAuth): the login (OAuth) request
 * and its response, which the stand-in IWXAPI passes to WXEntryActivity as intent extras.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        private final int type;

        public Resp(Bundle bundle) {
            super(bundle);
            type = bundle == null ? 0 : bundle.getInt(ConstantsAPI.EXTRA_COMMAND, 0);
            code = bundle == null ? null : bundle.getString(ConstantsAPI.EXTRA_AUTH_CODE);
            state = bundle == null ? null : bundle.getString(ConstantsAPI.EXTRA_AUTH_STATE);
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
