package com.nhn.mgc.sdk.common.webview.web2app;

/**
 * A web page hands work to the app with a link such as mgcweb2app://getProfile?action=...
 */
public class WebToAppUtils {
	public static final String WEB_TO_APP_URL_SCHEME = "mgcweb2app";

	public static boolean isWebToAppUrlScheme(String url) {
		return url != null && url.startsWith(WEB_TO_APP_URL_SCHEME + "://");
	}
}
