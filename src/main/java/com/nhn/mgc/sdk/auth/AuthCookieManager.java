/*
 * Clears the auth cookie by setting it to an empty value for the web host, then syncs the cookie
 * store so the change is written.
 */
package com.nhn.mgc.sdk.auth;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.mgc.sdk.common.webview.WebPageDefine;

public class AuthCookieManager {
	private static final String COOKIE_KEY = "MGC_AUTH";
	
	public static void clearAuthCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(WebPageDefine.HOST, COOKIE_KEY + "=");
		CookieSyncManager.getInstance().sync();
	}
}
