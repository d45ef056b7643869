package com.nhn.mgc.sdk.common.reuslt;

/**
 * The code and message that every listener's onError receives.
 */
public class ErrorResult {
	private String code;
	private String message;

	public static ErrorResult newInstance(String code, String message) {
		ErrorResult errorResult = new ErrorResult();
		errorResult.code = code;
		errorResult.message = message;
		return errorResult;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
