package com.nhn.mgc.sdk.common.exception.auth;

import com.nhn.mgc.sdk.common.exception.ChannelingErrorDefine;

/**
 * 인증 예외 타입을 정의한다.
 */
public enum AuthErrorType {
	/** 로그인 SDK의 로그인 실패 */
	LOGIN_FAIL(ChannelingErrorDefine.NAVER_LOGIN_FAIL, "로그인에 실패하였습니다."),

	/** 저장된 토큰이 없을때 */
	EMPTY_ACCESS_TOKEN(ChannelingErrorDefine.NOT_EXIST_LOGIN_INFO, "로그인 정보가 없습니다."),

	/** OAuth 서명 실패, 또는 서버가 서명을 거부했을때 */
	SIGNING_FAIL(ChannelingErrorDefine.INVALID_LOGIN_INFO, "로그인 정보가 유효하지 않습니다.");

	String code;
	String desc;

	private AuthErrorType(String code, String desc) {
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
