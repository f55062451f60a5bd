/*
 * Stand-in for WeChat's opensdk (com.tencent.mm.opensdk.openapi.WXAPIFactory) and, behind the IWXAPI
 * it creates, for the WeChat app itself:
 * - isWXAppInstalled() is true; registerApp() succeeds.
 * - sendReq(SendAuth.Req) grants the login: it starts the app's <package>.wxapi.WXEntryActivity with
 *   extras that SendAuth.Resp(Bundle) reads (errCode ERR_OK, a code made from the request's scope and
 *   state and a counter, the state echoed).
 * - sendReq(PayReq) starts <package>.wxapi.WXPayEntryActivity; handleIntent hands its onResp a pay
 *   response (type ConstantsAPI.COMMAND_PAY_BY_WX) that is UNPAID (errCode ERR_USER_CANCEL, -2).
 *
 * Test switch: WXAPIFactory.setPayResultPaid(true) makes later pay requests answer paid (errCode 0);
 * a test that sets it resets it with setPayResultPaid(false).
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicInteger;

public final class WXAPIFactory {
    private static volatile boolean payResultPaid = false;
    private static final AtomicInteger authCounter = new AtomicInteger();

    private WXAPIFactory() {
    }

    /** Test switch: whether the stand-in WeChat pays the orders sent to it from now on. */
    public static void setPayResultPaid(boolean paid) {
        payResultPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Bundle extras = new Bundle();
            extras.putInt(ConstantsAPI.EXTRA_COMMAND, req.getType());
            String activity;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                extras.putInt(ConstantsAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                extras.putString(ConstantsAPI.EXTRA_AUTH_CODE, String.format("%08x%04d",
                        (auth.scope + "#" + auth.state).hashCode(), authCounter.incrementAndGet()));
                extras.putString(ConstantsAPI.EXTRA_AUTH_STATE, auth.state);
                activity = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                int errCode = !payResultPaid ? BaseResp.ErrCode.ERR_USER_CANCEL
                        : TextUtils.isEmpty(pay.prepayId) ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK;
                extras.putInt(ConstantsAPI.EXTRA_ERR_CODE, errCode);
                extras.putString(ConstantsAPI.EXTRA_PREPAY_ID, pay.prepayId);
                activity = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            final Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + activity)).putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // WeChat answers on the main thread, whatever thread the request came from
            if (Looper.myLooper() == Looper.getMainLooper()) {
                context.startActivity(intent);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null) {
                return false;
            }
            switch (extras.getInt(ConstantsAPI.EXTRA_COMMAND, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    handler.onResp(new SendAuth.Resp(extras));
                    return true;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    handler.onResp(new PayResp(extras));
                    return true;
                default:
                    return false;
            }
        }
    }
}
