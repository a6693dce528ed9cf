/*
 * Builds the request parameters of an Alipay app payment, turns them into a URL-encoded order
 * string and signs them with an RSA private key. Callers build the map once with
 * buildOrderParamMap and pass that same map to both buildOrderParam and getSign, so both describe
 * the same timestamp. The shared encode helper turns a null value into an empty one.
 */
package com.dralatec.students.utils.alipay;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.bean.home.OrderPayBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝 APP 支付（2.0）的订单参数：拼接 alipay.trade.app.pay 的请求参数并用应用私钥签名
 */
public class OrderInfoUtil2_0 {

	/**
	 * 订单参数（未编码），biz_content 带订单号、金额、标题和描述
	 */
	public static Map<String, String> buildOrderParamMap(String appId, OrderPayBean bean) {
		// The true argument keeps insertion order, so biz_content serialises its fields in the
		// order they are put here.
		JSONObject biz = new JSONObject(true);
		biz.put("timeout_express", "30m");
		biz.put("product_code", "QUICK_MSECURITY_PAY");
		biz.put("total_amount", bean.getTotalAmount());
		biz.put("subject", bean.getSubject());
		biz.put("body", bean.getBody());
		biz.put("out_trade_no", bean.getOutTradeNo());

		// LinkedHashMap keeps the parameters in insertion order for buildOrderParam; getSign sorts
		// its own copy of the keys.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app_id", appId);
		params.put("biz_content", biz.toJSONString());
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("sign_type", "RSA2");
		// The timestamp is taken once per call, so building the map again gives a different string
		// to sign.
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		params.put("version", "1.0");
		return params;
	}

	/**
	 * 订单信息：key=value 用 & 连接，value 经 URL 编码
	 */
	public static String buildOrderParam(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * 签名：参数按 key 排序、未编码地用 & 连接后签名（rsa2 为 SHA256withRSA，否则 SHA1withRSA）
	 * @return "sign=" 加 URL 编码后的签名；私钥不能用时签名为空
	 */
	public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
		// The signed content uses sorted keys and raw, unencoded values, unlike buildOrderParam;
		// e.g. {method=m, app_id=1} signs "app_id=1&method=m".
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append("&");
			}
			content.append(key).append("=").append(map.get(key));
		}
		String sign = "";
		try {
			// The key must be Base64 of a PKCS#8 key; a bad key, algorithm or encoding lands in
			// the catch below, leaving sign empty so the result is just "sign=".
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
			signature.initSign(key);
			signature.update(content.toString().getBytes("UTF-8"));
			sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "sign=" + encode(sign);
	}

	private static String encode(String value) {
		try {
			// URLEncoder writes a space as "+", so "a b" becomes "a+b".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
