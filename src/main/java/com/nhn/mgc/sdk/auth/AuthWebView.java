/*
 * Hosts the login web page and turns its web-to-app links into native actions, such as fetching
 * the player's profile, copying an invite code, or finishing login through the LoginEventListener
 * passed to the constructor. The web view client catches those links and page load errors, while
 * the chrome client picks images for upload and drives a shared progress dialog. After a
 * profile-related link, or after page loading fails past its retry limit, the view asks
 * ProfileManager for the profile. The profile listener then finishes AuthActivity, either directly
 * or from a confirmation dialog.
 */
package com.nhn.mgc.sdk.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;
import com.nhn.mgc.sdk.common.util.ClipboardUtils;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.webview.web2app.WebToAppUrlSchemeHost;
import com.nhn.mgc.sdk.common.webview.web2app.WebToAppUtils;
import com.nhn.mgc.sdk.common.webview.web2app.action.GetProfileUrlSchemeAction;
import com.nhn.mgc.sdk.profile.ProfileManager;
import com.nhn.mgc.sdk.profile.listener.GetMyProfileEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthWebView extends WebView {

	private static final String TAG = LogUtils.getTag(AuthWebView.class);
	
	private AuthActivity mActivity = null;
	
	private LoginEventListener mLoginEventListener = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private ValueCallback<Uri> mUploadMsg = null;
	
	private static final int PROGRESS_DIALOG_DISMISS = 0;
	private static final int PROGRESS_DIALOG_SHOW = 1;
	
	/**
	 * JavaScript is enabled so the page can run and trigger the web-to-app links that the client
	 * below intercepts.
	 */
	public AuthWebView(AuthActivity activity, final LoginEventListener loginEventListener) {
		super(activity);
		this.mActivity = activity;
		this.mLoginEventListener = loginEventListener;
		
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setLoadWithOverviewMode(true);
		this.setWebChromeClient(new mWebChromeClient());
		this.setWebViewClient(new mWebViewClient());

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("Loading...");
	}
	
	/**
	 * Receives the getMyProfile result. Every path ends in an onSuccess, onCancel or onError call
	 * on the login listener, and then finishes the activity.
	 */
	private GetMyProfileEventListener getMyProfileEventListener = new GetMyProfileEventListener() {
		

		public void onSuccess(Bundle resultBundle) {
			boolean hasProfile = true;
			try {
				// AuthException thrown here is caught as ChannelingException, so the result
				// becomes an error and the activity finishes.
				hasProfile = checkHasProfile(resultBundle);
			} catch (ChannelingException e1) {
				mLoginEventListener.onError(e1.toErrorResult());
				mActivity.finish();
				return;
			}
			// 프로필이 있으면 
			if (hasProfile) {
				mLoginEventListener.onSuccess(resultBundle);
				mActivity.finish();
			}

		}

		// Returns true when the "result" JSON has no hasProfileYN key or its value is "Y".
		// Example: {"hasProfileYN":"N","nickname":"abc"} shows the dialog with "abc" and returns
		// false. A missing nickname raises JSONException, which becomes LOGIN_FAIL.
		private boolean checkHasProfile(final Bundle resultBundle) throws AuthException {
			try {
				String profileResult = resultBundle.getString("result");
				JSONObject profileJson = new JSONObject(profileResult);
				boolean hasProfileYN = profileJson.has("hasProfileYN") && !TextUtils.equals("Y", profileJson.getString("hasProfileYN"));
				
				if (hasProfileYN) {
					final String defaultNickname = profileJson.getString("nickname");
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							new AlertDialog.Builder(mActivity)
							.setTitle("게임센터 프로필")
							.setMessage("오류로 인해 게임센터 프로필 등록 화면을 찾을 수 없습니다.\n‘게임시작’ 버튼을 선택하면 별명을 기본값인 ‘" + defaultNickname + "’(으)로 설정하고 게임을 시작합니다.\n원하는 별명으로 설정하시려면 잠시 후에 다시 로그인해주세요.\n게임에 따라 최초로 별명이 정해진 이후 별명을 수정하지 못할 수 있습니다.")
							.setNegativeButton("로그아웃", new DialogInterface.OnClickListener() {
						        
						        public void onClick(DialogInterface dialog, final int id) {
						        	// Stored access info is cleared before onCancel, so logging
						        	// out leaves no saved login.
						        	AuthSharedPreferences.clearAccessInfos(mActivity);
						            mLoginEventListener.onCancel();
						            mActivity.finish();
						        }
						    }).setPositiveButton("게임시작", new DialogInterface.OnClickListener() {
						        
						        public void onClick(DialogInterface dialog, int id) {
						        	mLoginEventListener.onSuccess(resultBundle);
						    		mActivity.finish();
						        }
						        
						    }).create().show();
						}
					});
					
					return false;
				}
			} catch (JSONException e) {
				Log.e(TAG, "json parsing error, get profile for login .", e);
				throw new AuthException(AuthErrorType.LOGIN_FAIL);
			}
			
			return true;
		}

		public void onError(ErrorResult errorResult) {
			mLoginEventListener.onError(errorResult);
			mActivity.finish();
		}
	};

	private void getProfile() {

		ProfileManager profileManager = ProfileManager.getInstance();
		profileManager.getMyProfile(getMyProfileEventListener);
	}

	private static final int MAX_RETRY_LOADING_COUNT = 2; 
	/**
	 * Intercepts web-to-app links and retries failed page loads before falling back to fetching
	 * the profile directly.
	 */
	private class mWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {

				if (WebToAppUtils.isWebToAppUrlScheme(url)) {
					processWeb2App(url);
					// Returning true stops the WebView from navigating to the custom scheme URL.
					return true;
				}
				
			} catch (ChannelingException e) {
				mLoginEventListener.onError(e.toErrorResult());
				mActivity.finish();
				return true;
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}

		private void processWeb2App(String url) throws AuthException {
			
			Uri uri = Uri.parse(url);
			// An unknown host maps to null and fails login instead of being ignored.
			WebToAppUrlSchemeHost webToAppUrlSchemeHost = WebToAppUrlSchemeHost.getObjFromHost(uri.getHost());
			
			if (webToAppUrlSchemeHost == null) {
				throw new AuthException(AuthErrorType.LOGIN_FAIL, "not defined web2app url scheme host.");
			}
			
			switch (webToAppUrlSchemeHost) {
			case GET_PROFILE:
				
				String actionName = uri.getQueryParameter("action");
				// Only the after-set-profile action shows the toast, but the profile is fetched
				// for every GET_PROFILE link.
				if (GetProfileUrlSchemeAction.isEqual(GetProfileUrlSchemeAction.AFTER_SET_PROFILE, actionName)) {
					Toast.makeText(mActivity, "내 게임센터 프로필이 저장되었습니다.", Toast.LENGTH_SHORT).show();
				}
				getProfile();
				break;
			case INVITE_CODE_COPY:
				String inviteCode = uri.getQueryParameter("inviteCode");
				ClipboardUtils.copyStringToClipboard(mActivity, inviteCode, "초대 코드를 복사하였습니다.");
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			// 네트워크 연결상태 확인이 필요한 경우
			if (errorCode == ERROR_CONNECT) {
				new AlertDialog.Builder(mActivity).setMessage("네트워크 연결 상태를 확인해주세요").setPositiveButton("확인", null).show();
			}
			else 
			{
				// The post-increment allows two reloads. Errors with counts 0 and 1 reload, and
				// the third error sees 2, which is not below 2, so it gives up.
				if (retryCount++ < MAX_RETRY_LOADING_COUNT) {
					view.loadUrl(failingUrl);
				}
				else {
					Log.e(TAG, "프로필 설정 페이지에서 오류가 발생하여 프로필 설정 과정을 skip 합니다.");
					// The count is reset only when retries run out, so a later failure starts
					// again with two retries.
					initializeRetryCount();
					// A blank page replaces the failing one before the profile is fetched without
					// the setup page.
					viewEmptyPage(view);
					getProfile();
					
					super.onReceivedError(view, errorCode, description, failingUrl);
				}	
			}
			
			
		}
		
		private void viewEmptyPage(WebView view) {
			view.loadData("", "text/html", "UTF-8");
		}
		
		private void initializeRetryCount() {
			retryCount = 0;
		}
		
	}
	
	////////////////////////////////////////////////////
	// 프로필 등록 페이지 로딩 에러의 경우 2번 재시도함
	private int retryCount = 0;
	/**
	 * All three openFileChooser overloads route to uploadFile, so every variant opens the same
	 * image picker.
	 */
	private class mWebChromeClient extends WebChromeClient
	{

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadFile(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        	uploadFile(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        	uploadFile(uploadMsg);
        }
        
        private void uploadFile(ValueCallback<Uri> uploadMsg)
        {
            // The callback is held until AuthActivity hands back the result for
            // IMAGE_UPLOAD_REQUEST_CODE through uploadFileResult.
            mUploadMsg = uploadMsg;
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
            
            mActivity.startActivityForResult(
                    chooserIntent, AuthActivity.IMAGE_UPLOAD_REQUEST_CODE);
        }

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any value below 100 keeps the dialog up, and 100 marks the page as loaded.
			if (newProgress < 100) {
				changeProgressDialog(PROGRESS_DIALOG_SHOW);
			}
			else {
				changeProgressDialog(PROGRESS_DIALOG_DISMISS);
			}
		}
	}
	
	/**
	 * Expects a callback stored by uploadFile. Clearing it afterwards makes each picker result go
	 * to one upload request only.
	 */
	public void uploadFileResult(Uri result) {
		mUploadMsg.onReceiveValue(result);
		mUploadMsg = null;
	}
	
	private void changeProgressDialog(final int mode) {
		
		// Posted to the UI thread because dialogs must be changed there. The isShowing checks make
		// repeated progress events harmless.
		mActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				switch (mode) {
				case PROGRESS_DIALOG_DISMISS:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				case PROGRESS_DIALOG_SHOW:
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					break;
				}
				
			}
		});
	}
}
