package com.nhn.mgc.sdk.common.info;

import android.os.Build;

/**
 * Describes this SDK and the device to the web pages it opens, in the sdkInfo header.
 */
public class SDKInfo {
	public static final String SDK_VERSION = "1.0.0";

	public static String getSDKInfoHeader() {
		return "sdkVersion=" + SDK_VERSION + ";os=android;osVersion=" + Build.VERSION.RELEASE;
	}
}
