package com.nhn.mgc.sdk.key;

import android.text.TextUtils;

/**
 * A channeling key is four fields joined by ".":
 * 
 * <pre>
 * consumerKey.consumerSecret.apiGWCpName.signature
 * </pre>
 * 
 * where signature is the lower-case hex HMAC-SHA256 of "consumerKey.apiGWCpName", keyed with
 * consumerSecret. No field may be empty or hold a ".".
 */
public class KeyTokenizer {
	static final String DELIMITER = ".";

	/**
	 * Returns null for a malformed key. The signature is not checked here: see
	 * {@link KeySignatureValidator}.
	 */
	public static KeyToken tokenize(String channelingKey) {
		if (channelingKey == null) {
			return null;
		}
		String[] fields = channelingKey.split("\\.", -1);
		if (fields.length != 4) {
			return null;
		}
		for (String field : fields) {
			if (TextUtils.isEmpty(field)) {
				return null;
			}
		}
		return new KeyToken(new KeyToken.SecurityValue(fields[0], fields[1], fields[2]), fields[3]);
	}
}
