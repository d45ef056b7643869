/*
 * Lazily created singleton that calls the friend-list and delete-friend APIs. Each public method
 * builds an ApiHttpClient from an ApiDefines entry and an adapter listener, optionally sets a JSON
 * body, then calls setHttpRequest and open in that order. A ChannelingException thrown while
 * building or sending is logged and passed to the caller's onError within the same call. Server
 * replies arrive through the adapter, which hands the raw result string to the caller in a Bundle
 * under the "result" key.
 */
package com.nhn.mgc.sdk.friend;

import android.text.TextUtils;
import android.util.Log;

import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.reuslt.ResultBundle;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.friend.listener.DeleteFriendEventListener;
import com.nhn.mgc.sdk.friend.listener.GetFriendListEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendManager {

	private final static String TAG = LogUtils.getTag(FriendManager.class);
	public static final String PROFILE_KEY_MEMBER_NUMBER = "memberNo";
	public static final String PROFILE_KEY_NICKNAME = "nickname";

	private static FriendManager instance;

	/**
	 * Locking on the class keeps two threads from creating separate instances.
	 */
	public static FriendManager getInstance() {
		synchronized (FriendManager.class) {
			if (instance == null) {
				instance = new FriendManager();
			}
			return instance;
		}
	}

	public void deleteFriend(String friendNo, final DeleteFriendEventListener deleteFriendEventListener) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.DELETE_FRIEND.getApiDefine(), getDeleteFriendApiEventListener(deleteFriendEventListener));
			// The body is set before the request is built and opened.
			apiHttpClient.setBody(makeFriendNoBody(friendNo));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException e) {
			Log.e(TAG, e.getMessage(), e);
			deleteFriendEventListener.onError(e.toErrorResult());
		}
	}

	/**
	 * Builds {"friendNo":"<friendNo>"}, e.g. "123" gives {"friendNo":"123"}; null or empty input
	 * is rejected before any JSON is made.
	 */
	private String makeFriendNoBody(String friendNo) throws SDKException {
		if (TextUtils.isEmpty(friendNo)) {
			throw new SDKException(SDKErrorType.INVALID_PARAMETERS, "not exist friend memeber no.");
		}
		try {
			JSONObject friendJson = new JSONObject();
			friendJson.put("friendNo", friendNo);
			return friendJson.toString();
		} catch (JSONException e) {
			throw new SDKException(SDKErrorType.INVALID_PARAMETERS, "make friend no body error.");
		}
	}

	/**
	 * No body is sent; the request is fully described by GET_FRIEND_LIST.
	 */
	public void getFriendList(final GetFriendListEventListener getFriendListEventListener) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.GET_FRIEND_LIST.getApiDefine(), getFriendListApiEventListener(getFriendListEventListener));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException e) {
			Log.e(TAG, e.getMessage(), e);
			getFriendListEventListener.onError(e.toErrorResult());
		}
	}

	/**
	 * Adapts API callbacks to the caller's listener: success passes the raw result string on in a
	 * Bundle, and error converts the ApiResult to an ErrorResult.
	 */
	private ApiEventListener getFriendListApiEventListener(final GetFriendListEventListener getFriendListEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				getFriendListEventListener.onSuccess(new ResultBundle(successResult.getResult()).toBundle());
			}

			@Override
			public void onError(ApiResult errorResult) {
				getFriendListEventListener.onError(errorResult.toErrorResult());
			}
		};
	}
	/**
	 * Same adaptation as the friend-list adapter, applied to delete-friend results.
	 */
	private ApiEventListener getDeleteFriendApiEventListener(final DeleteFriendEventListener deleteFriendEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				deleteFriendEventListener.onSuccess(new ResultBundle(successResult.getResult()).toBundle());
			}

			@Override
			public void onError(ApiResult errorResult) {
				deleteFriendEventListener.onError(errorResult.toErrorResult());
			}
		};
	}

}
