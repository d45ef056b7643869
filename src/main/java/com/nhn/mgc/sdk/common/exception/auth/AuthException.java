/*
 * Signals an authentication failure, carrying an AuthErrorType that toErrorResult turns into the
 * code and description handed to callers; the message and cause given to the constructors stay
 * with the exception and never reach the ErrorResult.
 */
package com.nhn.mgc.sdk.common.exception.auth;

import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * 인증에서 발생되는 예외를 정의한다.
 *
 */
public class AuthException extends ChannelingException {
	private static final long serialVersionUID = -3050038922257239895L;
	
	private AuthErrorType authErrorType;

	public AuthException(AuthErrorType authErrorType) {
		super();
		this.authErrorType = authErrorType;
	}

	public AuthException(AuthErrorType authErrorType, String message) {
		super(message);
		this.authErrorType = authErrorType;
	}
	
	public AuthException(AuthErrorType authErrorType, String message, Throwable e) {
		super(message, e);
		this.authErrorType = authErrorType;
	}

	@Override
	public ErrorResult toErrorResult() {
		return ErrorResult.newInstance(this.authErrorType.getCode(), this.authErrorType.getDesc());
	}
}
