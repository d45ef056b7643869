/*
 * Callback for fetching the friend list: receives a Bundle with the raw result, or an error.
 */
package com.nhn.mgc.sdk.friend.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

public interface GetFriendListEventListener {
	
	public void onSuccess(Bundle info);

	public void onError(ErrorResult errorResult);

}
