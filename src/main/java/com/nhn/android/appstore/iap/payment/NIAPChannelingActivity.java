/*
 * Routes each payment request through a profile lookup so the purchase is made with the member
 * number of the signed-in user. The three-argument requestPayment override starts a GET_PROFILE
 * API call, and the listener built by getProfileApiEventListener reads memberNo from the response
 * and calls the four-argument requestPayment. Failures are reported through makeErrorResult under
 * the REQUEST_PAYMENT code, as CHANNELING_NOT_INITIALIZE or CHANNELING_AUTH. requestPaymentByGuest
 * skips the lookup entirely.
 */
package com.nhn.android.appstore.iap.payment;

import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.appstore.iap.code.NIAPRequestType;
import com.nhn.android.appstore.iap.error.NIAPSDKErrorType;
import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.api.ApiErrorType;
import com.nhn.mgc.sdk.common.exception.api.ApiException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;
import com.nhn.mgc.sdk.common.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NIAPChannelingActivity extends NIAPActivity {
	private static final String TAG = LogUtils.getTag(NIAPChannelingActivity.class);
	
	@Override
    public void requestPayment(String productCode, int paymentPrice, String developerPayload) {
		// Callers of the base three-argument payment API get the member lookup first instead of
		// paying directly.
		requestPaymentWithMemberNo(productCode, paymentPrice, developerPayload);
	}
	
	
	public void requestPaymentByGuest(String productCode, int paymentPrice, String developerPayload) {
		// Calls the parent implementation directly, so no profile request is made and no member
		// number is attached.
		super.requestPayment(productCode, paymentPrice, developerPayload);
	}

	private void requestPaymentWithMemberNo(String productCode, int paymentPrice, String developerPayload) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(
					ApiDefines.GET_PROFILE.getApiDefine(),
					getProfileApiEventListener(productCode, paymentPrice, developerPayload));
			// The request is built before open() sends it; the outcome comes back only through the
			// listener passed to create.
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException channelingException) {
			Log.e(TAG, channelingException.getMessage(), channelingException);
			ErrorResult errorResult = channelingException.toErrorResult();
			// Only the NOT_INITIALIZED code maps to CHANNELING_NOT_INITIALIZE; any other
			// channeling failure while setting up the call is reported as CHANNELING_AUTH.
			if (TextUtils.equals(SDKErrorType.NOT_INITIALIZED.getCode(), errorResult.getCode()))
				makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.CHANNELING_NOT_INITIALIZE);
			else
				makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.CHANNELING_AUTH);
		}
	}

	private ApiEventListener getProfileApiEventListener(final String productCode, final int paymentPrice, final String developerPayload) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				try {
					// The product code, price and payload captured by this listener are passed on
					// unchanged together with the parsed member number.
					int memberNo = getMemberNo(successResult.getResult());
					requestPayment(productCode, paymentPrice, developerPayload, memberNo);
				} catch (ChannelingException channelingException) {
					Log.e(TAG, channelingException.getMessage(), channelingException);
					// An unreadable profile is reported the same way as a failed profile call in
					// onError.
					makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.CHANNELING_AUTH);
				}
			}

			@Override
			public void onError(ApiResult errorResult) {
				makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.CHANNELING_AUTH);
			}

			// Expects a JSON array holding exactly one profile object. For example
			// "[{\"memberNo\":123}]" returns 123, while an empty array, two entries, a missing or
			// non-integer memberNo, or text that is not JSON all end in an ApiException of type
			// PROCESSING.
			private int getMemberNo(String profileResult) throws ApiException {
				try {
					JSONArray profileList = new JSONArray(profileResult);
					if (profileList.length() != 1) {
						throw new ApiException(ApiErrorType.PROCESSING, "invalid get my profile api result");
					}
					return profileList.getJSONObject(0).getInt("memberNo");
				} catch (JSONException e) {
					throw new ApiException(ApiErrorType.PROCESSING, "api result parsing error", e);
				} catch (Exception e) {
					throw new ApiException(ApiErrorType.PROCESSING, "unknown api result error", e);
				}
			}
		};
	}
}
