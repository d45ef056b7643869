/*
 * Fetches the signed-in user's profile. getMyProfile creates a client for GET_PROFILE, signs the
 * request and sends it, and an adapter listener turns the ApiResult into the caller's callback.
 * Setup failures, such as not being initialized or having no stored token, reach the caller's
 * onError at once on the calling thread. Server answers arrive later, on the main thread.
 * getInstance lazily creates one shared instance under the class lock.
 */
package com.nhn.mgc.sdk.profile;

import android.util.Log;

import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.api.ApiErrorType;
import com.nhn.mgc.sdk.common.exception.api.ApiException;
import com.nhn.mgc.sdk.common.reuslt.ResultBundle;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.profile.listener.GetMyProfileEventListener;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileManager {

	private final static String TAG = LogUtils.getTag(ProfileManager.class);

	private static ProfileManager instance;

	public static ProfileManager getInstance() {
		synchronized (ProfileManager.class) {
			if (instance == null) {
				instance = new ProfileManager();
			}
			return instance;
		}
	}

	public void getMyProfile(final GetMyProfileEventListener getMyProfileEventListener) {
		try {
			// create runs first, so before initialization the NOT_INITIALIZED error wins over a
			// missing token.
			ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.GET_PROFILE.getApiDefine(), getMyProfileApiEventListener(getMyProfileEventListener));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException e) {
			Log.e(TAG, e.getMessage(), e);
			getMyProfileEventListener.onError(e.toErrorResult());
		}
	}

	/**
	 * The API answers a list holding my one profile. That profile object is what reaches the
	 * caller under ResultBundle.RESULT_BUNDLE_DATA_KEY.
	 */
	private ApiEventListener getMyProfileApiEventListener(final GetMyProfileEventListener getMyProfileEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				try {
					// For example, the answer [{"memberNo":1001,...}] gives the caller
					// {"memberNo":1001,...}. An empty list makes getJSONObject(0) throw, so the
					// caller receives PROCESSING.
					JSONArray profileList = new JSONArray(successResult.getResult());
					getMyProfileEventListener.onSuccess(new ResultBundle(profileList.getJSONObject(0).toString()).toBundle());
				} catch (JSONException e) {
					Log.e(TAG, "my profile parsing error.", e);
					getMyProfileEventListener.onError(new ApiException(ApiErrorType.PROCESSING).toErrorResult());
				}
			}

			@Override
			public void onError(ApiResult errorResult) {
				// Server errors keep the server's own code; for instance, code 1 reaches the
				// caller as code 1.
				getMyProfileEventListener.onError(errorResult.toErrorResult());
			}
		};
	}
}
