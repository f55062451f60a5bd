/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.modelpay.PayResp): the pay result that
 * IWXAPI.handleIntent hands to WXPayEntryActivity.onResp.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    public PayResp(Bundle bundle) {
        super(bundle);
        prepayId = bundle == null ? null : bundle.getString(ConstantsAPI.EXTRA_PREPAY_ID);
    }

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
