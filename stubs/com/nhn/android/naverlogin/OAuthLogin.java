package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the portal's OAuth login SDK (a sign-in service that can't be had here). It asks
 * for the login screen; the result (oauth_token and oauth_token_secret, or oauth_error_code) is
 * the login service's to give back to the caller's onActivityResult.
 */
public class OAuthLogin {
	public static final String ACTION_LOGIN = OAuthLogin.class.getName() + ".LOGIN";

	private final String consumerKey;
	private final String consumerSecret;
	private final String appName;

	private OAuthLogin(String consumerKey, String consumerSecret, String appName) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.appName = appName;
	}

	public static OAuthLogin getNewInstance(String consumerKey, String consumerSecret, String appName) {
		return new OAuthLogin(consumerKey, consumerSecret, appName);
	}

	public boolean startOauthLoginActivityForResult(Activity activity, int requestCode) {
		if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
			return false;
		}
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("oauth_consumer_key", consumerKey);
		intent.putExtra("app_name", appName);
		activity.startActivityForResult(intent, requestCode);
		return true;
	}
}
