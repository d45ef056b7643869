/*
 * Callback for deleting a friend: receives a Bundle with the raw result, or an error.
 */
package com.nhn.mgc.sdk.friend.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

public interface DeleteFriendEventListener {

	public void onSuccess(Bundle info);

	public void onError(ErrorResult errorResult);

}
