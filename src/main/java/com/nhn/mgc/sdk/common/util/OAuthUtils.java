/*
 * Signs HTTP requests with the OAuth consumer held by AuthManager and then adds a realm parameter
 * to the Authorization header. getOAuthHeaderMap builds a throwaway GET for the URL, runs
 * doOAuthSigning on it, and copies the resulting Authorization headers into a map. doOAuthSigning
 * must sign before inserting the realm, because the realm is only appended to a header that
 * signing has already put on the request.
 */
package com.nhn.mgc.sdk.common.util;

import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class OAuthUtils {

	private static final String OAUTH_HEADER_KEY = "Authorization";

	public static Map<String, String> getOAuthHeaderMap(String url) throws AuthException {
		Map<String, String> headerMap = new HashMap<String, String>();
		HttpRequestBase httpRequestBase = new HttpGet(url);
		doOAuthSigning(httpRequestBase, url);
		for (Header header : httpRequestBase.getHeaders(OAUTH_HEADER_KEY)) {
			headerMap.put(header.getName(), header.getValue());
		}
		return headerMap;
	}
	
	public static void doOAuthSigning(HttpRequestBase httpRequestBase, String url) throws AuthException {
		try {
			AuthManager.getOAuthConsumer().sign(httpRequestBase);	
			insertRealm(httpRequestBase, url);
		} catch (AuthException e) { 
			throw e;
		} catch (Exception e) {
			throw new AuthException(AuthErrorType.SIGNING_FAIL, "unknow error oauth signing.", e);
		}
	}
	
	private static void insertRealm(HttpRequestBase httpRequest, String url) {
		String headerValue = "";
		Header[] requetHeaders = httpRequest.getAllHeaders();
		// If several Authorization headers exist, the value from the last one wins.
		for (Header header : requetHeaders) {
			if (OAUTH_HEADER_KEY.equalsIgnoreCase(header.getName())) {
				headerValue = header.getValue();
				// The realm is the request URL and is added only when absent, e.g. `OAuth
				// oauth_token="x"` for url U becomes `OAuth oauth_token="x", realm="U"`.
				if (!headerValue.contains("realm=\"")) {
					headerValue += ", realm=\""+url+"\"";
				}
			}
		}
		// An empty value means no Authorization header was found, so nothing is written; setHeader
		// replaces the existing header instead of adding a second one.
		if (headerValue.length() > 0) {
			httpRequest.setHeader(OAUTH_HEADER_KEY, headerValue);
		}
	}

}
