/*
 * Receives results that the WeChat client delivers to this activity, passes pay responses to
 * WechatPayApplocation.onResp and then closes. Both onCreate and onNewIntent hand the intent to
 * the IWXAPI, which calls back onReq or onResp.
 */
package com.dralatec.students.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatec.students.ui.pay.WechatPayApplocation;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：微信客户端支付完成后打开本页面（包名.wxapi.WXPayEntryActivity），
 * 把支付结果交给 WechatPayApplocation 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatPayApplocation.PAY_APP_ID);
        // 不是微信发来的（或校验失败）时没有回调，直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayApplocation.onResp(resp);
        }
        // Finishes after every response, pay or not, so the screen does not stay open.
        finish();
    }
}
