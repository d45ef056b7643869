/*
 * Holds the SDK's process-wide auth state in static fields filled by initialize: the validated key
 * token, an OAuth consumer built from it, and a Context. initialize must run before the other
 * calls. login, logout and unregisterAccount check for it first and report NOT_INITIALIZED to
 * their listener otherwise. login launches AuthActivity with the consumer credentials and a
 * listener bridge, while logout only clears the locally stored token pair. isValidToken and
 * unregisterAccount call server APIs and turn the outcome into listener callbacks.
 * getOAuthConsumer loads the stored token pair into the shared consumer for request signing.
 */
package com.nhn.mgc.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.auth.listener.LoginEventListenerBridge;
import com.nhn.mgc.sdk.auth.listener.LogoutEventListener;
import com.nhn.mgc.sdk.auth.listener.TokenCheckEventListener;
import com.nhn.mgc.sdk.auth.listener.UnregisterAccountEventListener;
import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.key.KeySignatureValidator;
import com.nhn.mgc.sdk.key.KeyToken;
import com.nhn.mgc.sdk.key.KeyTokenizer;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
	/**
	 * Intent extra keys that AuthActivity reads back in onCreate.
	 */
	public static final String CONSUMER_KEY = "CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "CONSUMER_SECRET";
	public static final String LOGIN_EVENT_LISTENER_BRIDGE = "LOGIN_EVENT_LISTENER_BRIDGE";

	private static final String TAG = LogUtils.getTag(AuthManager.class);

	/**
	 * The instance carries no state of its own; all auth state lives in the static fields below.
	 */
	private static AuthManager instance;

	private static Context mContext = null;

	private static CommonsHttpOAuthConsumer mOAuthConsumer = null;

	private static KeyToken mKeyToken = null;

	public static AuthManager getInstance() {
		// Locking on the class means concurrent first calls still create only one instance.
		synchronized (AuthManager.class) {
			if (instance == null) {
				instance = new AuthManager();
			}
			return instance;
		}
	}

	/**
	 * A key that does not tokenize or fails signature validation raises SDKException. That
	 * exception, like any other here, is rethrown as an unchecked RuntimeException. mContext is
	 * assigned last, so checkInitialize passes only after every earlier step has succeeded.
	 */
	public static void initialize(String channelingKey, Context pkgContext) {
		try {
			mKeyToken = KeyTokenizer.tokenize(channelingKey);
			if (mKeyToken == null || !KeySignatureValidator.isValid(mKeyToken)) {
				throw new SDKException(SDKErrorType.INVALID_SIGNATURE);
			}
			mOAuthConsumer = new CommonsHttpOAuthConsumer(
					mKeyToken.getSecurityValue().getConsumerKey(), mKeyToken
							.getSecurityValue().getConsumerSecret());

			mContext = pkgContext;
		} catch (Exception exception) {
			Log.e(TAG, "Fail to initialize", exception);
			throw new RuntimeException("Fail to initialize, Unknown exception.",
					exception);
		}
	}

	/**
	 * Both the consumer and the context must be set; a null mKeyToken alone is not checked here.
	 */
	public static void checkInitialize() throws SDKException {
		if (mOAuthConsumer == null
				|| mContext == null) {
			throw new SDKException(SDKErrorType.NOT_INITIALIZED);
		}
	}

	public void isValidToken(
			final TokenCheckEventListener tokenCheckEventListener) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(
					ApiDefines.CHECK_STATUS.getApiDefine(),
					getCheckStatusApiEventListener(tokenCheckEventListener));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException channelingException) {
			ErrorResult errorResult = channelingException.toErrorResult();
			String errorCode = errorResult.getCode();
			// An empty access token means the user simply is not logged in, so it is reported as
			// onInvalid rather than as an error.
			if (TextUtils.equals(errorCode,
					AuthErrorType.EMPTY_ACCESS_TOKEN.getCode())) {
				tokenCheckEventListener.onInvalid();
			} else {
				Log.e(TAG, "fail to check token.", channelingException);
				tokenCheckEventListener.onError(channelingException
						.toErrorResult());
			}
		}
	}

	private ApiEventListener getCheckStatusApiEventListener(
			final TokenCheckEventListener tokenCheckEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				// The result must be a JSON object whose authorization field equals "OK". For
				// example {"authorization":"OK"} gives onValid, and {"authorization":"NO"} gives
				// onInvalid.
				if (isAvailableCondition(successResult.getResult())) {
					tokenCheckEventListener.onValid();
				} else {
					tokenCheckEventListener.onInvalid();
				}
			}

			@Override
			public void onError(ApiResult errorResult) {
				// A signing failure from the server is treated as an invalid token, not as an
				// error.
				if (TextUtils.equals(AuthErrorType.SIGNING_FAIL.getCode(),
						errorResult.getCode())) {
					tokenCheckEventListener.onInvalid();
				} else {
					tokenCheckEventListener.onError(errorResult.toErrorResult());
				}
			}
		};
	}

	/**
	 * Returns false for text that is not a JSON object or has no authorization field, because the
	 * JSONException is caught and available keeps its initial false.
	 */
	private boolean isAvailableCondition(String detilInfo) {
		boolean available = false;
		try {
			available = TextUtils.equals(
					new JSONObject(detilInfo).getString("authorization"), "OK");
		} catch (JSONException e) {
		}
		return available;
	}

	public void login(LoginEventListener loginEventListener) {
		try {
			checkInitialize();
		} catch (ChannelingException channelingException) {
			Log.e(TAG, "login error.", channelingException);
			loginEventListener.onError(channelingException.toErrorResult());
			return;
		}

		Intent oAuthIntent = new Intent(mContext, AuthActivity.class);
		oAuthIntent.putExtra(CONSUMER_KEY, mOAuthConsumer.getConsumerKey());
		oAuthIntent
				.putExtra(CONSUMER_SECRET, mOAuthConsumer.getConsumerSecret());
		// The listener is wrapped in a Parcelable bridge so it can travel inside the Intent to
		// AuthActivity.
		oAuthIntent.putExtra(LOGIN_EVENT_LISTENER_BRIDGE,
				new LoginEventListenerBridge(loginEventListener));
		// NEW_TASK is needed because mContext may be a non-Activity context, which cannot start an
		// activity without it.
		oAuthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(oAuthIntent);
	}

	public void logout(final LogoutEventListener logoutEventListener) {
		try {
			checkInitialize();
		} catch (ChannelingException channelingException) {
			Log.e(TAG, "logout error.", channelingException);
			logoutEventListener.onError(channelingException.toErrorResult());
			return;
		}

		// Logout is local only: no server call is made and onSuccess is reported synchronously.
		AuthSharedPreferences.clearAccessInfos(mContext);
		logoutEventListener.onSuccess();
	}

	public void unregisterAccount(
			final UnregisterAccountEventListener unregisterAccountEventListener) {
		try {
			checkInitialize();
		} catch (ChannelingException channelingException) {
			Log.e(TAG, "unregister account error.", channelingException);
			unregisterAccountEventListener.onError(channelingException
					.toErrorResult());
			return;
		}

		// Initialization is checked separately so errors from it and from setting up the API call
		// both reach onError.
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(
					ApiDefines.UNREGISTER_ACCOUNT.getApiDefine(),
					getUnregisterAccountApiEventListener(unregisterAccountEventListener));
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException channelingException) {
			Log.e(TAG, "unregister account error.", channelingException);
			unregisterAccountEventListener.onError(channelingException
					.toErrorResult());
		}
	}

	private ApiEventListener getUnregisterAccountApiEventListener(
			final UnregisterAccountEventListener unregisterAccountEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				// The content of the success result is not read; any successful response counts.
				unregisterAccountEventListener.onSuccess();
			}

			@Override
			public void onError(ApiResult errorResult) {
				unregisterAccountEventListener
						.onError(errorResult.toErrorResult());
			}
		};
	}

	/**
	 * Loads the currently stored token pair into the shared consumer on every call, so signing
	 * uses the latest login. The same consumer object is returned each time, changed in place.
	 */
	public static OAuthConsumer getOAuthConsumer() throws AuthException {
		mOAuthConsumer.setTokenWithSecret(
				AuthSharedPreferences.getAccessToken(mContext),
				AuthSharedPreferences.getAccessSecret(mContext));
		return mOAuthConsumer;
	}

	/**
	 * Returns null until initialize has tokenized a key.
	 */
	public static KeyToken getKeyToken() {
		return mKeyToken;
	}
}
