package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * <pre>
 * OauthToken 유효성 결과 리스너 인터페이스
 * </pre>
 */
public interface TokenCheckEventListener {
	/**
	 * 서버 접근에 실패하거나 처리중에 에러가 발생된경우라면 errorType code및 정보가 넘어온다.
	 * @param errorResult
	 */
	public void onError(ErrorResult errorResult);
	
	/**
	 * 유효한 토큰일때는 여기로 리턴된다.
	 */
	public void onValid();
	
	/**
	 * 유효하지 않은 토큰일때는 여기로 리턴된다.
	 */
	public void onInvalid();
}
