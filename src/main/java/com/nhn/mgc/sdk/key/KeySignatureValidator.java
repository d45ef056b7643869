/*
 * Recomputes a channeling key's HMAC-SHA256 from its security value and compares the result with
 * the signature the key carries.
 */
package com.nhn.mgc.sdk.key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks a key's signature against its security value, as {@link KeyTokenizer} describes.
 */
public class KeySignatureValidator {
	private static final String ALGORITHM = "HmacSHA256";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static boolean isValid(KeyToken keyToken) throws Exception {
		KeyToken.SecurityValue securityValue = keyToken.getSecurityValue();
		Mac mac = Mac.getInstance(ALGORITHM);
		// The consumer secret is the HMAC key.
		mac.init(new SecretKeySpec(securityValue.getConsumerSecret().getBytes(UTF_8), ALGORITHM));
		// The signed message is consumerKey + "." + apiGWCpName.
		byte[] signed = mac.doFinal((securityValue.getConsumerKey() + KeyTokenizer.DELIMITER
				+ securityValue.getApiGWCpName()).getBytes(UTF_8));

		StringBuilder hex = new StringBuilder();
		for (byte b : signed) {
			// b & 0xff with %02x gives two lower-case digits per byte (byte 0x0a becomes "0a"), so
			// 32 bytes yield 64 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		// The comparison is byte for byte, so a signature written in upper-case hex is rejected.
		return MessageDigest.isEqual(hex.toString().getBytes(UTF_8), keyToken.getSignature().getBytes(UTF_8));
	}
}
