package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * <pre>
 * 로그아웃 결과 리스너 인터페이스
 * </pre>
 */
public interface LogoutEventListener {
	/**
	 * 로그아웃에 실패하였을경우 호출됨
	 * @param errorResult
	 */
	public void onError(ErrorResult errorResult);
	
	/**
	 * 로그아웃에 성공하였을때 호출됨
	 */
	public void onSuccess();
}
