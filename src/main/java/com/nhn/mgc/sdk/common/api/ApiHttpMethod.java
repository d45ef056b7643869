/*
 * HTTP methods an API uses; only a POST request carries a body.
 */
package com.nhn.mgc.sdk.common.api;

public enum ApiHttpMethod {
	GET,
	POST
}
