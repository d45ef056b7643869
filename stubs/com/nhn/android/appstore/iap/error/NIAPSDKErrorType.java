package com.nhn.android.appstore.iap.error;

/**
 * Stand-in for the app store payment SDK's error types.
 */
public enum NIAPSDKErrorType {
	CHANNELING_NOT_INITIALIZE,
	CHANNELING_AUTH,
	/** The stand-in's answer to every payment request: nothing is paid here. */
	NOT_PAID
}
