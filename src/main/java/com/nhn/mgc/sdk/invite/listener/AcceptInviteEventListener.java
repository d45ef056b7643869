package com.nhn.mgc.sdk.invite.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * Callback for acceptInvite. The result string is under "result" in info.
 */
public interface AcceptInviteEventListener {

	public void onSuccess(Bundle info);

	public void onError(ErrorResult errorResult);

}
