/*
 * Stores the login's access token and secret in the app-private preferences file MGC_AUTH and
 * reads them back. Reads go through getAccessInfo, which throws AuthException instead of returning
 * a missing value. Writes and clearing use commit, so they finish before the call returns.
 */
package com.nhn.mgc.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;

/**
 * Keeps the access token and secret that the login gave.
 */
public class AuthSharedPreferences {
	private static final String PREFERENCES_NAME = "MGC_AUTH";
	private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	private static final String ACCESS_SECRET = "ACCESS_SECRET";

	/**
	 * Both values go into one edit and one commit, so the token and the secret are written
	 * together.
	 */
	public static void setAccessInfos(Context context, String accessToken, String accessSecret) {
		getPreferences(context).edit()
				.putString(ACCESS_TOKEN, accessToken)
				.putString(ACCESS_SECRET, accessSecret).commit();
	}

	public static String getAccessToken(Context context) throws AuthException {
		return getAccessInfo(context, ACCESS_TOKEN);
	}

	public static String getAccessSecret(Context context) throws AuthException {
		return getAccessInfo(context, ACCESS_SECRET);
	}

	public static void clearAccessInfos(Context context) {
		// clear empties the whole MGC_AUTH file, including keys other than these two.
		getPreferences(context).edit().clear().commit();
	}

	/**
	 * Throws EMPTY_ACCESS_TOKEN when nothing is stored under the key.
	 */
	private static String getAccessInfo(Context context, String key) throws AuthException {
		String value = getPreferences(context).getString(key, null);
		// TextUtils.isEmpty treats an absent key (null) and a stored "" the same way, so both
		// throw.
		if (TextUtils.isEmpty(value)) {
			// A missing secret also reports EMPTY_ACCESS_TOKEN, because both keys share this
			// error.
			throw new AuthException(AuthErrorType.EMPTY_ACCESS_TOKEN);
		}
		return value;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
