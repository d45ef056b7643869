/*
 * Action values that a getProfile web-to-app link can carry.
 */
package com.nhn.mgc.sdk.common.webview.web2app.action;

import android.text.TextUtils;

/**
 * The action parameter of a getProfile link.
 */
public enum GetProfileUrlSchemeAction {
	AFTER_SET_PROFILE("afterSetProfile");

	private String actionName;

	GetProfileUrlSchemeAction(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * A null actionName never matches, since every constant's name is non-null.
	 */
	public static boolean isEqual(GetProfileUrlSchemeAction action, String actionName) {
		return TextUtils.equals(action.actionName, actionName);
	}
}
