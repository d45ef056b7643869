/*
 * Lazily created singleton that fetches invite information and accepts invites through the API
 * layer. Both public methods build an ApiHttpClient from an ApiDefines entry and an adapter
 * listener, set a one-field JSON body, then call setHttpRequest and open in that order. A
 * ChannelingException raised while building the body or sending is logged and sent to the caller's
 * onError right away. Successful replies are wrapped by the adapter in a ResultBundle, so the
 * caller reads the raw result string under the "result" key.
 */
package com.nhn.mgc.sdk.invite;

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
import com.nhn.mgc.sdk.invite.listener.AcceptInviteEventListener;
import com.nhn.mgc.sdk.invite.listener.GetInviteInfoEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteManager {

	public static final String MEMBER_NUMBER = "memberNo";
	
	private final static String TAG = LogUtils.getTag(InviteManager.class);

	private static InviteManager instance;

	/**
	 * Locking on the class keeps two threads from creating separate instances.
	 */
	public static InviteManager getInstance() {
		synchronized (InviteManager.class) {
			if (instance == null) {
				instance = new InviteManager();
			}
			return instance;
		}
	}

	/**
	 * Sends the app's URL scheme so the server can return the matching invite information; an
	 * empty scheme fails before any request is made.
	 */
	public void getInviteInfo(String urlScheme, final GetInviteInfoEventListener getInviteInfoEventListener) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.INVITE_MESSAGE.getApiDefine(), getInviteInfoApiEventListener(getInviteInfoEventListener));
			// The body is set before the request is built and opened.
			apiHttpClient.setBody(makeInviteInfoBody(urlScheme));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException e) {
			Log.e(TAG, e.getMessage(), e);
			getInviteInfoEventListener.onError(e.toErrorResult());
		}
	}

	/**
	 * Builds {"urlscheme":"<urlScheme>"}, e.g. "myapp" gives {"urlscheme":"myapp"}; the key is
	 * lowercase "urlscheme".
	 */
	private String makeInviteInfoBody(String urlScheme) throws SDKException {
		// Null and empty input are both rejected here with INVALID_PARAMETERS.
		if (urlScheme == null || urlScheme.length() == 0) {
			throw new SDKException(SDKErrorType.INVALID_PARAMETERS, "not exist url scheme.");
		}
		try {
			JSONObject inviteInfoJson = new JSONObject();
			inviteInfoJson.put("urlscheme", urlScheme);
			return inviteInfoJson.toString();
		} catch (JSONException e) {
			throw new SDKException(SDKErrorType.INVALID_PARAMETERS, "invite message body error.", e);
		}
	}

	/**
	 * Adapts API callbacks to the caller's listener: success passes the raw result string in a
	 * Bundle, and error converts the ApiResult to an ErrorResult.
	 */
	private ApiEventListener getInviteInfoApiEventListener(final GetInviteInfoEventListener getInviteInfoEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				getInviteInfoEventListener.onSuccess(new ResultBundle(successResult.getResult()).toBundle());
			}

			@Override
			public void onError(ApiResult errorResult) {
				getInviteInfoEventListener.onError(errorResult.toErrorResult());
			}
		};

	}

	/**
	 * Posts the invite code to the ACCEPT_INVITE API; the outcome reaches the caller only through
	 * the listener.
	 */
	public void acceptInvite(String inviteCode, final AcceptInviteEventListener acceptInviteEventListener) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.ACCEPT_INVITE.getApiDefine(), acceptInviateApiEventListener(acceptInviteEventListener));
			apiHttpClient.setBody(makeInviteCodeBody(inviteCode));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException e) {
			Log.e(TAG, e.getMessage(), e);
			acceptInviteEventListener.onError(e.toErrorResult());
		}
	}

	/**
	 * Builds {"inviteCode":"<inviteCode>"}; unlike the URL scheme, the code is not checked for
	 * emptiness, and with org.json a null code leaves the key out, giving {}.
	 */
	private String makeInviteCodeBody(String inviteCode) throws SDKException {
		try {
			JSONObject inviteCodeJson = new JSONObject();
			inviteCodeJson.put("inviteCode", inviteCode);
			return inviteCodeJson.toString();
		} catch (JSONException e) {
			throw new SDKException(SDKErrorType.INVALID_PARAMETERS, "invite code params error.", e);
		}
	}

	/**
	 * Same adaptation as the invite-info adapter, applied to accept-invite results.
	 */
	private ApiEventListener acceptInviateApiEventListener(final AcceptInviteEventListener acceptInviteEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				acceptInviteEventListener.onSuccess(new ResultBundle(successResult.getResult()).toBundle());
			}

			@Override
			public void onError(ApiResult errorResult) {
				acceptInviteEventListener.onError(errorResult.toErrorResult());
			}
		};
	}

}
