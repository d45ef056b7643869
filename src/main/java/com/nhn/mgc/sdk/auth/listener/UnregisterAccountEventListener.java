package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * <pre>
 * 탈퇴 결과 리스너 인터페이스
 * </pre>
 */
public interface UnregisterAccountEventListener {
	/**
	 * 탈퇴에 실패하였을 경우 호출되며, ErrorResult를 받게된다.
	 * @param errorResult
	 */
	public void onError(ErrorResult errorResult);
	
	/**
	 * 탈퇴가 성공하면 호출된다.
	 */
	public void onSuccess();
}
