package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.util.Log;

import com.nhn.android.appstore.iap.code.NIAPRequestType;
import com.nhn.android.appstore.iap.error.NIAPSDKErrorType;

/**
 * Stand-in for the app store's payment SDK (a billing service that can't be had here). Each
 * payment request is logged and answered unpaid.
 */
public abstract class NIAPActivity extends Activity {
	private static final String TAG = "NIAPActivity";

	public void requestPayment(String productCode, int paymentPrice, String developerPayload) {
		Log.i(TAG, "guest payment request: " + productCode + ", " + paymentPrice + ", " + developerPayload);
		makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.NOT_PAID);
	}

	public void requestPayment(String productCode, int paymentPrice, String developerPayload, int memberNo) {
		Log.i(TAG, "member " + memberNo + " payment request: " + productCode + ", " + paymentPrice + ", "
				+ developerPayload);
		makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.NOT_PAID);
	}

	protected void makeErrorResult(int requestCode, NIAPSDKErrorType errorType) {
		Log.i(TAG, "payment result " + requestCode + ": " + errorType);
	}
}
