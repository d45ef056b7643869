/*
 * Content types an API can declare, each with its MIME string.
 */
package com.nhn.mgc.sdk.common.api;

public enum ApiContentType {
	JSON("application/json");

	private String mimeType;

	ApiContentType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}
}
