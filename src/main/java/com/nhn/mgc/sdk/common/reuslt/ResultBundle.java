/*
 * Wraps one result string in an Android Bundle under the "result" key, so receivers read it back
 * with RESULT_BUNDLE_DATA_KEY.
 */
package com.nhn.mgc.sdk.common.reuslt;

import android.os.Bundle;

public class ResultBundle {

	public static final String RESULT_BUNDLE_DATA_KEY = "result";
	
	String result;
	
	public ResultBundle(String result) {
		this.result = result;
	}
	
	public Bundle toBundle(){
		Bundle resultBundle = new Bundle();
		resultBundle.putString(RESULT_BUNDLE_DATA_KEY, result);
		return resultBundle;
	}
}
