/*
 * Starts an Alipay payment from the client side. payV2 builds and signs the order parameters
 * locally, runs the blocking PayTask call on a new thread, and posts the result map back through a
 * Handler. That Handler maps status "9000" to payOk and any other status to payError on the shared
 * OnPayListener. The singleton, the Activity and the listener all live in static fields, so
 * getInstance(activity) must run before the static pay, and each pay call replaces the previous
 * listener. pay1 takes an already signed order string instead of building one.
 */
package com.dralatec.students.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dralatec.students.bean.home.OrderPayBean;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.utils.alipay.OrderInfoUtil2_0;
import com.dralatec.students.utils.alipay.PayResult;

import java.util.Map;

public class AliPayApplocation {

    /**
     * Lazily created single instance; it is never reset once built.
     */
    private static AliPayApplocation application;
    /**
     * Activity used for messages and for PayTask; each getInstance call overwrites it.
     */
    static Activity mContext;
    private static OnPayListener payListener;
    private AliPayApplocation() {
    }

    /**
     * The instance, and with it mHandler, is built on the first call, so that call must come from
     * a thread with a Looper (normally the main thread), or the no-argument Handler constructor
     * throws.
     */
    public static AliPayApplocation getInstance(Activity mContext) {
        if (application == null) {
            application = new AliPayApplocation();
        }
        AliPayApplocation.mContext = mContext;
        return application;
    }

    /**
     * Relies on the Activity stored by an earlier getInstance(activity) call; the listener set
     * here serves whichever pay result arrives next.
     */
    public static void pay(OrderPayBean orderPayBean, OnPayListener listener) {
        payListener = listener;
        getInstance(mContext).payV2(orderPayBean);
    }

    /**
     * V2支付宝 客户端支付
     * 在客户端拼接订单参数并签名后发起支付
     */
    public void payV2(OrderPayBean orderPayBean) {
        // A missing app id or key only shows a message and returns, without calling the listener.
        if (TextUtils.isEmpty(orderPayBean.getAppid())
                || (TextUtils.isEmpty(orderPayBean.getPrivateKey()))) {
            UIHelper.showMsg(mContext, "需要配置APPID | RSA_PRIVATE");
            return;
        }
        // Any key that reaches this line is non-empty, so rsa2 is always true here.
        boolean rsa2 = (orderPayBean.getPrivateKey().length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderPayBean.getAppid(), orderPayBean);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String privateKey = orderPayBean.getPrivateKey();
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The final order string is the parameter string, then "&", then the signature part
        // exactly as getSign returns it.
        final String orderInfo = orderParam + "&" + sign;//sign字符串
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on this worker
                // thread and hands its result to mHandler.
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code shared by both pay paths so the one handler can recognise their results.
     */
    public final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.e("TAG",resultInfo);
                    // Only "9000" counts as success; every other status goes to payError, and this
                    // class never calls payCancel.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (payListener != null) {
                            payListener.payOk();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (payListener != null) {
                            payListener.payError();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 支付宝支付业务:使用已签名的订单信息发起支付
     *
     * @param payInfo 订单信息
     */
    public void pay1(final String payInfo) {
        // An empty order string shows a message and returns without starting a thread.
        if (TextUtils.isEmpty(payInfo)) {
            UIHelper.showMsg(mContext, "需要配置PARTNER | RSA_PRIVATE| SELLER");
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Uses pay rather than payV2, so the result posted under SDK_PAY_FLAG is a String.
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
