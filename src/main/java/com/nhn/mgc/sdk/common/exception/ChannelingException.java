package com.nhn.mgc.sdk.common.exception;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * 채널링 처리시 발생되는 예외 정보를 캡슐화한 기본 클래스. 이 클래스를 기반으로 확장된 클래스들은 ErrorType별 예외를 처리한다.
 * <p>
 * 던져진 예외는 {ErrorResult} 로 변환하여 호출자에게 예외정보를 전달한다.
 * <p>
 *
 */
public abstract class ChannelingException extends Exception {
    private static final long serialVersionUID = -516992934188028228L;
    
    public ChannelingException(String message) {
        super(message);
    }

    public ChannelingException() {
        super();
    }

    public ChannelingException(String message, Throwable e) {
        super(message, e);
    }

    /**
     * Each subclass builds the caller's code and message from its error type, not from the
     * exception message.
     */
    public abstract ErrorResult toErrorResult();
}
