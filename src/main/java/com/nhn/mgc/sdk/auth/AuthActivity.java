/*
 * Runs the OAuth login screen and then the profile web page that follows it. onCreate starts the
 * login activity, and onActivityResult handles its result: on success it stores the token pair and
 * reveals a web view that loads the welcome bridge page with signed headers. On cancel or failure
 * it notifies the LoginEventListener taken from the launching intent and finishes. The same
 * onActivityResult also passes picked images back to the web view for upload. On newer API levels
 * it first runs a crop step, whose output Uri is kept in a field between the two results.
 */
package com.nhn.mgc.sdk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.auth.listener.LoginEventListenerBridge;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.info.SDKInfo;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.util.OAuthUtils;
import com.nhn.mgc.sdk.common.webview.WebPageDefines;

import java.io.File;
import java.util.Map;

public class AuthActivity extends Activity {
	private static final String TAG = LogUtils.getTag(AuthActivity.class);

	/**
	 * Request codes are distinct so onActivityResult can tell the login, pick and crop results
	 * apart.
	 */
	private static final int NAVER_LOGIN_REQUEST_CODE = 0x0065;	// 101
	/**
	 * Public, unlike the other two codes, so code outside this class can start a pick that the
	 * upload branch below recognizes.
	 */
	public static final int IMAGE_UPLOAD_REQUEST_CODE = 0x00C9; // 201
	private static final int IMAGE_CROP_REQUEST_CODE = 0x00CA; // 202
	private static final String DEFAULT_APP_NAME = "네이버 모바일 게임 채널링 앱";

	private LoginEventListener mLoginEventListener = null;
	private String mConsumerKey = null;
	private String mConsumerSecret = null;
	/**
	 * False when the login activity could not be started; onWindowFocusChanged then closes this
	 * screen.
	 */
	private boolean mRequestResult;
	/**
	 * Set just before the crop activity starts and read when its result arrives.
	 */
	private Uri mCropImagePathUri = null;

	private AuthWebView mWebView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The sync manager instance must exist before AuthCookieManager calls
		// CookieSyncManager.getInstance().sync() in onDestroy.
		CookieSyncManager.createInstance(this);
		
		mConsumerKey = getIntent().getStringExtra(AuthManager.CONSUMER_KEY);
		mConsumerSecret = getIntent().getStringExtra(AuthManager.CONSUMER_SECRET);
		
		// The login result arrives in onActivityResult under NAVER_LOGIN_REQUEST_CODE.
		mRequestResult = OAuthLogin.getNewInstance(
				mConsumerKey, mConsumerSecret, DEFAULT_APP_NAME)
				.startOauthLoginActivityForResult(this, NAVER_LOGIN_REQUEST_CODE);
		
		LoginEventListenerBridge loginEventListenerBridge = getIntent()
				.getParcelableExtra(AuthManager.LOGIN_EVENT_LISTENER_BRIDGE);
		mLoginEventListener = loginEventListenerBridge.getLoginEventListener();
		
		// The web view is created only after the listener is set, because it receives that
		// listener.
		mWebView = new AuthWebView(this, mLoginEventListener);

		// The web view stays hidden until login has succeeded.
		mWebView.setVisibility(View.GONE);
		setContentView(mWebView);
	}

	@Override
	public void onBackPressed() {
		// Confirming clears the stored access token pair, reports onCancel and closes the screen;
		// the negative button only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("게임센터 프로필")
				.setMessage("프로필 등록을 취소하고 처음 화면으로 돌아갑니다.")
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AuthSharedPreferences.clearAccessInfos(AuthActivity.this);
								mLoginEventListener.onCancel();
								finish();
							}
						})
				.setNegativeButton("취소", null).create().show();
	}

	@Override
	protected void onDestroy() {
		// A non-null web view means onCreate got past its creation, and only then is the auth
		// cookie cleared.
		if (mWebView != null) { 
			AuthCookieManager.clearAuthCookie();
		}
		super.onDestroy();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// When the login activity never launched, focus comes back to this screen and it closes at
		// once without calling the listener.
		if (mRequestResult == false && hasFocus == true) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri captureImagePath = null;
		switch (requestCode) {
		case NAVER_LOGIN_REQUEST_CODE:
			try {
				switch (resultCode) {
				case RESULT_OK:
					// A success result without an Intent is treated as a login failure.
					if (data == null) {
						Log.e(TAG, "invalid login success result.");
						throw new AuthException(AuthErrorType.LOGIN_FAIL);
					}
					
					String accessToken = data.getStringExtra("oauth_token");
					String accessSecret = data.getStringExtra("oauth_token_secret");

					// The token pair is saved before executePostLoginAction loads the welcome
					// page.
					AuthSharedPreferences.setAccessInfos(
							getApplicationContext(), accessToken, accessSecret);

					executePostLoginAction();
					break;

				case RESULT_CANCELED:
					// A cancel that carries an oauth_error_code counts as a failure; a plain
					// cancel is reported through onCancel.
					if (data != null
							&& data.getStringExtra("oauth_error_code") != null) {
						Log.e(TAG, "invalid login cancel result.");
						throw new AuthException(AuthErrorType.LOGIN_FAIL);
					}
					
					mLoginEventListener.onCancel();
					finish();
					break;

				default:
					Log.e(TAG, "invalid login result.");
					throw new AuthException(AuthErrorType.LOGIN_FAIL);
				}
			} catch (ChannelingException channelingException) {
				// Every login failure in this block ends in onError followed by finish.
				mLoginEventListener.onError(channelingException.toErrorResult());
				finish();
			}
			break;

		case IMAGE_UPLOAD_REQUEST_CODE:
			if ((data != null) && (resultCode == RESULT_OK)) {
				captureImagePath = data.getData();
			}

			// On API level 10 and below there is no crop step, and the picked Uri goes straight to
			// the web view (null if the pick was cancelled).
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				mWebView.uploadFileResult(captureImagePath);
			} else {
				switch (resultCode) {
				case RESULT_OK:
					try {
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(captureImagePath, "image/*");
						intent.putExtra("scale", true);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

						// Any earlier tmp_profile.png is deleted so a stale image is never
						// returned. The new file is opened to all users so the separate crop app
						// can write into it.
						File file = new File(getCacheDir(), "tmp_profile.png");
						if (file.exists()) file.delete();
						file.createNewFile();
						file.setReadable(true, false);
						file.setWritable(true, false);
						file.setExecutable(true, false);

						mCropImagePathUri = Uri.fromFile(file);
						intent.putExtra("return-data", false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagePathUri);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						// The cropped image comes back under IMAGE_CROP_REQUEST_CODE and is
						// written to mCropImagePathUri rather than returned in the Intent.
						startActivityForResult(intent, IMAGE_CROP_REQUEST_CODE);
					} catch (Exception e) {
						Log.e(TAG, "Image crop error", e);
						// If the crop request cannot be prepared, the web view receives null
						// instead of an uncropped image.
						mWebView.uploadFileResult(null);
					}
					break;

				default:
					// captureImagePath is only set when the result is RESULT_OK, so this branch
					// always passes null.
					mWebView.uploadFileResult(captureImagePath);
					break;
				}
			}
			break;

		case IMAGE_CROP_REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				// Hands over the file Uri that was saved when the crop was started.
				mWebView.uploadFileResult(mCropImagePathUri);
				break;

			default:
				mWebView.uploadFileResult(null);
			}
			break;
		}
	}

	/**
	 * The hidden web view is shown only now. If building the signed headers or loading the page
	 * throws a ChannelingException, the listener gets onError and the screen closes.
	 */
	private void executePostLoginAction() {
		mWebView.setVisibility(View.VISIBLE);

		String url = WebPageDefines.WELCOME_BRIDGE
				.getPageDefine().getUrl();

		try {
			mWebView.loadUrl(url, getWebViewHeaderMap(url));
		} catch (ChannelingException channelingException) {
			Log.e(TAG, "fail to load welcome bridge webview.", channelingException);
			mLoginEventListener.onError(channelingException.toErrorResult());
			finish();
		}
	}

	private Map<String, String> getWebViewHeaderMap(String url)
			throws AuthException {

		// Starts from the OAuth header map for this URL and adds an sdkInfo entry to it.
		Map<String, String> webViewHeaderMap = OAuthUtils.getOAuthHeaderMap(url);
		webViewHeaderMap.put("sdkInfo", SDKInfo.getSDKInfoHeader());
		return webViewHeaderMap;
	}
}
