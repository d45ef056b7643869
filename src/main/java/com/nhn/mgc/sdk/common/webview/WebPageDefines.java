/*
 * Registry of known web pages, each constant wrapping a WebPageDefine, with a reverse lookup from
 * a full URL.
 */
package com.nhn.mgc.sdk.common.webview;

import android.net.Uri;
import android.text.TextUtils;

public enum WebPageDefines {
	
	WELCOME_BRIDGE(WebPageDefine.get("/welcomeBridge.nhn").setNeedOAuthSigning(true)),	
	;
	
	WebPageDefine pageDefine;
	
	WebPageDefines(WebPageDefine pageDefine) {
		this.pageDefine = pageDefine;
	}
	
	public WebPageDefine getPageDefine() {
		return pageDefine;
	}
	
	public static WebPageDefine findByUrl(String url) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		WebPageDefine pageDefine = null;
		for (int i=0; i<values().length; i++) {
			if(TextUtils.equals(values()[i].getPageDefine().uri, path)) {
				pageDefine = values()[i].getPageDefine();
				break;
			}
		}
		return pageDefine;
	}
	

}
