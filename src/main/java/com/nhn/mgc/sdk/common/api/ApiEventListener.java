package com.nhn.mgc.sdk.common.api;

/**
 * Receives the parsed answer of an API call: onSuccess when {@link ApiResult#isSuccess()}, else
 * onError.
 */
public interface ApiEventListener {
	public void onSuccess(ApiResult successResult);

	public void onError(ApiResult errorResult);
}
