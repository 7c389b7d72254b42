package com.solreza.dev.controlSet.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: the answer of PayTask.payV2 read by its keys, resultStatus ("9000" is paid) and
 * result (the signed text the server checks).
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
