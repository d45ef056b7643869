package com.nhn.mgc.sdk.profile.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.reuslt.ErrorResult;

/**
 * Callback for getMyProfile. My profile object is under "result" in info.
 */
public interface GetMyProfileEventListener {

	public void onSuccess(Bundle info);

	public void onError(ErrorResult errorResult);

}
