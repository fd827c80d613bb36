/*
 * Splits the raw string on ';' and, for each piece, extracts the text between "key={" and the last
 * '}' into resultStatus or result. Other pieces such as memo are ignored, and any key that is
 * missing stays "".
 */
package com.fenvobex.ipaotui.model;

/**
 * 支付宝支付的结果串，形如 resultStatus={9000};memo={...};result={...}，取出resultStatus和result。
 * resultStatus：9000成功，8000结果确认中，其它为失败（含用户取消）。
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0)
			return;
		for (String item : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with "result".
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	/** key={value}里的value */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// lastIndexOf keeps nested braces inside a value, e.g. result={{"a":1}} yields {"a":1}.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length())
			return "";
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
