/*
 * Carries the Alipay order fields returned for one order id, all kept as text. Unlike most beans
 * here, it does not implement Serializable, so it cannot travel in a Bundle as a Serializable
 * extra.
 */
package com.dralatec.students.bean.home;

/**
 * 支付宝支付参数（/a/u/order/alipay/key/{id} 返回），在客户端拼接订单参数并签名
 */
public class OrderPayBean {

    /** 支付宝分配给应用的 APPID */
    private String appid;
    /** 应用私钥（PKCS8，Base64） */
    private String privateKey;
    /** 商户订单号 */
    private String outTradeNo;
    /** 订单标题 */
    private String subject;
    /** 订单描述 */
    private String body;
    /** 金额（元），如 "3600.00" */
    private String totalAmount;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Returns the stored Base64 text unchanged; decoding the key happens wherever the signature is
     * built.
     */
    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * The order number identifies this payment to Alipay and is passed through as given by the
     * server.
     */
    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Kept as a String so the amount is sent exactly as formatted, for example "3600.00", with no
     * binary rounding from a double.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
