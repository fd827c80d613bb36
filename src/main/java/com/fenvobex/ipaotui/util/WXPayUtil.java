/*
 * Sends WeChat payment requests and returns their outcome. pay(WXInfo, Listener) keeps the
 * listener and app id in static fields and sends a PayReq. onResp, given the SDK's response, maps
 * the error code to a success flag and a message for that listener. pay(WXInfo) wraps this call on
 * a new thread and makes the caller wait on a lock until the listener fires, then returns a
 * PayResult.
 */
package com.fenvobex.ipaotui.util;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.bean.WXInfo;

/**
 * 关于微信支付
 */

public class WXPayUtil {

    public interface Listener {
        void onPayResult(boolean isSuccess, String error);
    }

    public static class PayResult {
        boolean result;
        String err;

        public PayResult(boolean result, String err) {
            this.result = result;
            this.err = err;
        }
    }


    private static IWXAPI wxApi;
    /**
     * Only one listener is held; each pay call replaces the previous one, and onResp reports to
     * whichever was set last.
     */
    private static Listener listener = null;
    private static String appID;

    /**
     * Returns the app id of the most recent pay call, or null before any call.
     */
    public static String getAppID() {
        return appID;
    }

    public static void pay(WXInfo wxInfo, Listener listener) {
        WXPayUtil.listener = listener;
        appID = wxInfo.getAppid();
        PayReq req = new PayReq();
        req.appId = wxInfo.getAppid();
        req.partnerId = wxInfo.getPartnerid();
        req.prepayId = wxInfo.getPrepayid();
        req.packageValue = wxInfo.getPackages();
        req.nonceStr = wxInfo.getNoncestr();
        req.timeStamp = wxInfo.getTimestamp();
        req.sign = wxInfo.getSign();
        // The API object is created once with the first app id and reused; registerApp runs on
        // every call.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(MyApp.getInstance(), wxInfo.getAppid());
        }
        wxApi.registerApp(wxInfo.getAppid());
        wxApi.sendReq(req);
    }

    private static boolean payResult;
    private static String payErr;

    /**
     * The caller thread waits on the monitor of the string literal "true" while a new thread sends
     * the request. The listener stores the outcome in payResult and payErr under the same lock
     * before notify, and the waiting thread returns a PayResult built from those fields.
     */
    public static PayResult pay(final WXInfo wxInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXPayUtil.pay(wxInfo, new Listener() {
                    @Override
                    public void onPayResult(boolean isSuccess, String error) {
                        synchronized ("true") {
                            payResult = isSuccess;
                            payErr = error;
                            "true".notify();
                        }
                    }
                });
            }
        }).start();
        synchronized ("true") {
            try {
                "true".wait();
            } catch (Exception e) {
            }
        }
        return new PayResult(payResult, payErr);
    }

    public static void onResp(BaseResp baseResp) {
        // Only payment responses are handled; other response types are ignored. listener must
        // already have been set by pay.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onPayResult(true, null);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onPayResult(false, "用户取消了支付");
            } else {
                listener.onPayResult(false, "支付失败");
            }
        }
    }
}
