/*
 * Holds the resultStatus and result entries of the raw payment result map; with a null map both
 * getters return null.
 */
package com.dralatec.students.utils.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：PayTask.payV2 返回的 resultStatus、result
 * resultStatus 为 9000 时表示支付成功
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
