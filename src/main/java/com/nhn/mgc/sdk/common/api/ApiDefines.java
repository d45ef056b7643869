/*
 * Each API the SDK calls, bound to its path, JSON content type, HTTP method and signing flag.
 * ApiHttpClient reads these through getApiDefine.
 */
package com.nhn.mgc.sdk.common.api;

/**
 * The APIs that the SDK calls. Each is OAuth-signed.
 */
public enum ApiDefines {
	GET_PROFILE(ApiDefine.get("/getMyProfile", ApiContentType.JSON, ApiHttpMethod.GET).setNeedOAuthSigning(true)),
	CHECK_STATUS(ApiDefine.get("/checkStatus", ApiContentType.JSON, ApiHttpMethod.GET).setNeedOAuthSigning(true)),
	/**
	 * As a POST API, this one carries a body whenever the caller sets one, since ApiHttpClient
	 * gives only POST requests an entity.
	 */
	UNREGISTER_ACCOUNT(ApiDefine.get("/unregisterAccount", ApiContentType.JSON, ApiHttpMethod.POST).setNeedOAuthSigning(true)),
	GET_FRIEND_LIST(ApiDefine.get("/getFriendList", ApiContentType.JSON, ApiHttpMethod.GET).setNeedOAuthSigning(true)),
	DELETE_FRIEND(ApiDefine.get("/deleteFriend", ApiContentType.JSON, ApiHttpMethod.POST).setNeedOAuthSigning(true)),
	INVITE_MESSAGE(ApiDefine.get("/getInviteMessage", ApiContentType.JSON, ApiHttpMethod.POST).setNeedOAuthSigning(true)),
	ACCEPT_INVITE(ApiDefine.get("/acceptInvite", ApiContentType.JSON, ApiHttpMethod.POST).setNeedOAuthSigning(true)),
	/**
	 * The lone semicolon ends the constant list so the field and constructor can follow.
	 */
	;

	/**
	 * The field is package-private, so code in this package can also reach it without the getter.
	 */
	ApiDefine apiDefine;

	ApiDefines(ApiDefine apiDefine) {
		this.apiDefine = apiDefine;
	}

	public ApiDefine getApiDefine() {
		return apiDefine;
	}
}
