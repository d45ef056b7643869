package com.nhn.mgc.sdk.common.exception.sdk;

/**
 * SDK 사용시 발생되는 예외 타입을 정의한다.
 */
public enum SDKErrorType {
	
	/** AuthManager가 초기화 되지 않았을때 */
	NOT_INITIALIZED("9101", "AuthManager가 초기화 되지 않았습니다."),
	
	/**
	 * Three entries share code 9102, so only the description tells them apart.
	 */
	NOT_VALID_CP_KEY("9102", "채널링 게이트웨이 정보를 확인해주세요."),
	/** 채널링 인증키관련 */
	INVALID_CHANNELING_KEY("9102", "채널링 키 정보가 유효하지 않습니다."),
	
	/** 채널링에 필요한 키 서명값 확인 */
	INVALID_SIGNATURE("9102", "채널링 키의 서명값이 유효하지 않습니다."),
	
	/** 요청한 메소드의 파라미터 */
	INVALID_PARAMETERS("9103", "파라미터 정보가 잘못되었습니다.");

	String code;
	String desc;
	
	private SDKErrorType(String code, String desc) {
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
