/*
 * Describes one web page as a path under the fixed HOST plus a flag for OAuth signing, built
 * fluently through get() and the chained setter.
 */
package com.nhn.mgc.sdk.common.webview;

public class WebPageDefine {

	public static final String HOST = "http://portal.example";
	
	protected boolean needOAuthSigning = false;
	protected String uri;

	public static WebPageDefine get(String uri) {
		WebPageDefine pageDefine = new WebPageDefine();
		pageDefine.uri = uri;
		return pageDefine;
	}
	
	public WebPageDefine setNeedOAuthSigning(boolean needOAuthSigning) {
		this.needOAuthSigning = needOAuthSigning;
		return this;
	}
	
	public boolean isNeedOAuthSigning() {
		return needOAuthSigning;
	}
	
	/**
	 * Joins without a separator, so uri must start with "/".
	 */
	public String getUrl() {
		return HOST+uri;
	}
}
