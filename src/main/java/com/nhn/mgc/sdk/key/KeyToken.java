/*
 * Holds a key split into its SecurityValue (consumerKey, consumerSecret, apiGWCpName) and its
 * signature. Every field is final and has no setter, and the constructors are package-private, so
 * only code in com.nhn.mgc.sdk.key, such as KeyTokenizer, builds these objects.
 */
package com.nhn.mgc.sdk.key;

/**
 * The parts of a channeling key: its security value and the signature over it.
 */
public class KeyToken {
	private final SecurityValue securityValue;
	private final String signature;

	KeyToken(SecurityValue securityValue, String signature) {
		this.securityValue = securityValue;
		this.signature = signature;
	}

	public SecurityValue getSecurityValue() {
		return securityValue;
	}

	public String getSignature() {
		return signature;
	}

	public static class SecurityValue {
		private final String consumerKey;
		private final String consumerSecret;
		private final String apiGWCpName;

		SecurityValue(String consumerKey, String consumerSecret, String apiGWCpName) {
			this.consumerKey = consumerKey;
			this.consumerSecret = consumerSecret;
			this.apiGWCpName = apiGWCpName;
		}

		public String getConsumerKey() {
			return consumerKey;
		}

		public String getConsumerSecret() {
			return consumerSecret;
		}

		public String getApiGWCpName() {
			return apiGWCpName;
		}
	}
}
