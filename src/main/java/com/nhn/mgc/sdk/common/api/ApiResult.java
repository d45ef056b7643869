/*
 * Turns a JSON API response body into a code, message, result text and HTTP status, with isSuccess
 * comparing the code to "0" and toErrorResult passing code and message on. Parsing happens once in
 * the constructor, which is reached only through the two parse methods, and every failure is
 * folded into the fields instead of thrown.
 */
package com.nhn.mgc.sdk.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.nhn.mgc.sdk.common.exception.api.ApiErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;
import com.nhn.mgc.sdk.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobileGameApi 결과정보 관리
 *
 */
public class ApiResult {
	private static final String TAG = LogUtils.getTag(ApiResult.class);
	
	private int httpStatusCode;
	private String code;
	private String message;
	private String result;

	public static final String API_SUCCESS_CODE = "0";
	public static final int API_UNKNOWN_HTTP_STATUS = 999;

	private ApiResult(int httpStatusCode, String result) {
		try {
			JSONObject resultJson = new JSONObject(result);
            // A body with an error_code key is reported as a signing failure with status 999,
            // whatever status the caller passed.
            if (resultJson.has("error_code")) {
                this.httpStatusCode = API_UNKNOWN_HTTP_STATUS;
                this.code = AuthErrorType.SIGNING_FAIL.getCode();
                this.message = AuthErrorType.SIGNING_FAIL.getDesc();
                this.result = null;

                return;
            }

            this.httpStatusCode = httpStatusCode;
			// code is required: a body without it throws here and ends in the UNKNOWN branch,
			// while result and message just stay null when absent.
			this.code = resultJson.getString("code");
            this.result = resultJson.has("result") ? resultJson.getString("result") : null;
			this.message = resultJson.has("message") ? resultJson.getString("message") : null;
		} catch (JSONException e) {
			Log.e(TAG, "api result parsing error. : " + result, e);

			this.code = ApiErrorType.UNKNOWN.getCode();
			this.message = ApiErrorType.UNKNOWN.getDesc();
			this.result = null;
			this.httpStatusCode = API_UNKNOWN_HTTP_STATUS;
		}
	}
	
	/**
	 * API 결과를 파싱하여 {@link ApiResult} 객체로 반환한다.
	 * @param result
	 * @return
	 */
	public static ApiResult parse(int httpStatusCode, String result) {
		return new ApiResult(httpStatusCode, result);
	}

    /**
     * HTTP 상태코드 없이 결과를 파싱한다.
     * @param result
     * @return
     */
    public static ApiResult parse(String result) {
        return new ApiResult(API_UNKNOWN_HTTP_STATUS, result);
    }

	
	public String getCode() {
		return code;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getResult() {
		return result;
	}
	
	public String getMessage() {
		return message;
	}

	/**
	 * TextUtils.equals accepts null, so a null code simply gives false; a body of {"code":"0"}
	 * gives true.
	 */
	public boolean isSuccess() {
		return TextUtils.equals(API_SUCCESS_CODE, code);
	}
	
	public ErrorResult toErrorResult() {
		return ErrorResult.newInstance(getCode(), getMessage());
	}
}
