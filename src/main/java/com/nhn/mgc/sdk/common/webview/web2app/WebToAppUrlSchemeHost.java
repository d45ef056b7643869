package com.nhn.mgc.sdk.common.webview.web2app;

import android.text.TextUtils;

/**
 * The hosts of the web-to-app links, each naming what the app is asked to do.
 */
public enum WebToAppUrlSchemeHost {
	GET_PROFILE("getProfile"),
	INVITE_CODE_COPY("inviteCodeCopy");

	private String host;

	WebToAppUrlSchemeHost(String host) {
		this.host = host;
	}

	/**
	 * Returns null for a host that no constant names.
	 */
	public static WebToAppUrlSchemeHost getObjFromHost(String host) {
		for (WebToAppUrlSchemeHost value : values()) {
			if (TextUtils.equals(value.host, host)) {
				return value;
			}
		}
		return null;
	}
}
