/*
 * Signals a failed API call; the ApiErrorType given at construction decides the error reported,
 * while the message and cause travel only with the exception itself.
 */
package com.nhn.mgc.sdk.common.exception.api;

import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * API 처리 예외가 발생되는 경우 던져지는 예외 클래스
 *
 */
public class ApiException extends ChannelingException {
    private static final long serialVersionUID = 8774315541301809468L;

    private ApiErrorType apiErrorType;

    public ApiException(ApiErrorType apiErrorType) {
        super();
        this.apiErrorType = apiErrorType;
    }

    public ApiException(ApiErrorType apiErrorType, String message) {
        super(message);
        this.apiErrorType = apiErrorType;
    }

    public ApiException(ApiErrorType apiErrorType, String message, Throwable e) {
        super(message, e);
        this.apiErrorType = apiErrorType;
    }

    /**
     * Code and text come from the stored type, not from getMessage, so two exceptions with the
     * same type give equal results.
     */
    @Override
    public ErrorResult toErrorResult() {
        return ErrorResult.newInstance(this.apiErrorType.getCode(), this.apiErrorType.getDesc());
    }
}
