/*
 * API processing error types, each pairing a ChannelingErrorDefine code with a Korean message for
 * the user.
 */
package com.nhn.mgc.sdk.common.exception.api;

import com.nhn.mgc.sdk.common.exception.ChannelingErrorDefine;

/**
 * API 처리 예외 타입을 정의한다.
 */
public enum ApiErrorType {
	/** 처리 중 에러 */
	PROCESSING(ChannelingErrorDefine.API_PROCESSING_FAIL, "API 처리 중 에러가 발생하였습니다."),

	/** 알려지지 않음 */
	UNKNOWN(ChannelingErrorDefine.UNKNOWN, "알 수 없는 에러가 발생하였습니다.");

	/**
	 * code is what ErrorResult reports to listeners, and desc is the message.
	 */
	String code;
	String desc;

	private ApiErrorType(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}
	public String getDesc() {
		return desc;
	}
}
