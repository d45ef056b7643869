package com.nhn.android.appstore.iap.code;

/**
 * Stand-in for the app store payment SDK's request types.
 */
public enum NIAPRequestType {
	REQUEST_PAYMENT(100);

	private final int code;

	NIAPRequestType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
