package com.nhn.mgc.sdk.auth;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class AuthCookieManager {
	private static final String COOKIE_KEY = "MGC_AUTH";
	
	public static void clearAuthCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie("http://m.game.appstore.naver.com", COOKIE_KEY + "=");
		CookieSyncManager.getInstance().sync();
	}
}
