/*
 * Signals misuse of the SDK, such as a call before initialization or bad parameters, and converts
 * its SDKErrorType into an ErrorResult for callers.
 */
package com.nhn.mgc.sdk.common.exception.sdk;

import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * 채널링 SDK를 사용시 발생되는 예외
 */
public class SDKException extends ChannelingException {
	private static final long serialVersionUID = -4935802804546514888L;

	private SDKErrorType sdkErrorType;

	public SDKException(SDKErrorType sdkErrorType) {
		super();
		this.sdkErrorType = sdkErrorType;
	}

	public SDKException(SDKErrorType sdkErrorType, String message) {
		super(message);
		this.sdkErrorType = sdkErrorType;
	}

	public SDKException(SDKErrorType sdkErrorType, String message, Throwable e) {
		super(message, e);
		this.sdkErrorType = sdkErrorType;
	}

	/**
	 * 예외 정보를 ErrorResult로 변환한다.
	 * 
	 * @return ErrorResult
	 */
	@Override
	public ErrorResult toErrorResult() {
		// Several types share code 9102, so callers that must tell them apart need the description
		// as well.
		return ErrorResult.newInstance(this.sdkErrorType.getCode(), this.sdkErrorType.getDesc());
	}
}
