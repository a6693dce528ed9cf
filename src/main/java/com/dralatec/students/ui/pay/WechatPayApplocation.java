/*
 * Starts a WeChat Pay request from prepay fields supplied by the caller and routes WeChat's
 * response code back to that caller. pay stores the Context, listener and app id in static fields.
 * onResp is called with the SDK's BaseResp and reads those same fields to show a message and pick
 * a listener callback, so pay must run before onResp.
 */
package com.dralatec.students.ui.pay;

import android.content.Context;
import android.util.Log;

import com.dralatec.students.R;
import com.dralatec.students.utils.UIHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayApplocation {

    /**
     * App id of the latest pay call; public and static, so it can be read without an instance.
     */
    public static String PAY_APP_ID;
    static Context mContext;
    private static OnPayListener payListener;

    public static void pay(Context c, OnPayListener onPayListener, String appId,
                           String sign, String partnerId, String packageValue,
                           String nonceStr, String timeStamp, String prepayId) {
        mContext = c;
        // If the WeChat app is not installed, pay returns before storing the listener, so no
        // callback fires for this attempt.
        if (!UIHelper.checkApk(mContext, "com.tencent.mm")) {
            UIHelper.showMsg(mContext, R.string.wechat_client_inavailable);
            return;
        }
        payListener = onPayListener;
        PAY_APP_ID=appId;
        IWXAPI api = WXAPIFactory.createWXAPI(c, appId);
        // The app id is registered with the SDK before any request is sent.
        api.registerApp(appId);

        //发起请求，可以根据用户操作发起多次请求
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        api.sendReq(request);
    }

    private static final String TAG = "WechatPayApplocation";

    public static void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Code 0 calls payOk, -2 calls payCancel, and -1 and -4 call payError; any other code only
        // shows errStr and calls no listener method.
        switch (resp.errCode) {
            case 0:
                UIHelper.showMsg(mContext, R.string.pay_result_ok);
                if (payListener != null) {
                    payListener.payOk();
                }
                break;
            case -1:
                UIHelper.showMsg(mContext, R.string.pay_result_error);
                if (payListener != null) {
                    payListener.payError();
                }
                break;
            case -2:
                UIHelper.showMsg(mContext, R.string.pay_result_cancel);
                if (payListener != null) {
                    payListener.payCancel();
                }
                break;
            case -4:
                UIHelper.showMsg(mContext, resp.errStr);
                if (payListener != null) {
                    payListener.payError();
                }
                break;
            default:
                UIHelper.showMsg(mContext, resp.errStr);
                break;

        }
    }
}
