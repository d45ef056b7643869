/*
 * Builds log tags, e.g. ApiHttpClient gives "MGC-ApiHttpClient".
 */
package com.nhn.mgc.sdk.common.util;

public class LogUtils {
	private static final String TAG_PREFIX = "MGC-";

	public static String getTag(Class<?> clazz) {
		return TAG_PREFIX + clazz.getSimpleName();
	}
}
