package com.nhn.mgc.sdk.auth.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * <pre>
 * 로그인 결과 리스너 인터페이스
 * </pre>
 */
public interface LoginEventListener {
	/**
	 * 로그인에 실패하였을때 호출된다.
	 * 처리중에 에러가 발생된경우라면 errorType code및 정보가 넘어온다.
	 * @param errorResult
	 */
	public void onError(ErrorResult errorResult);

	/**
	 * 로그인에 성공하였을때 호출된다.
	 */
	public void onSuccess(Bundle bundle);
	
	/**
	 * 
	 * 로그인이 취소되었을때 호출된다.
	 *
	 */
	public void onCancel();
}
