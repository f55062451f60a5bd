/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.constants.ConstantsAPI): the command types a
 * response reports through getType(), and the extra names this stand-in uses to hand a response from
 * sendReq to the entry activity it starts.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    // extras of the intent that starts .wxapi.WXEntryActivity / .wxapi.WXPayEntryActivity
    public static final String EXTRA_COMMAND = "wxstub_command";
    public static final String EXTRA_ERR_CODE = "wxstub_err_code";
    public static final String EXTRA_AUTH_CODE = "wxstub_auth_code";
    public static final String EXTRA_AUTH_STATE = "wxstub_auth_state";
    public static final String EXTRA_PREPAY_ID = "wxstub_prepay_id";

    private ConstantsAPI() {
    }
}
