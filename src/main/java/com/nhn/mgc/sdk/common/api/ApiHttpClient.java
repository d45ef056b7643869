package com.nhn.mgc.sdk.common.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.util.OAuthUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Calls one API: create, setBody if the API takes one, setHttpRequest, then open. The answer
 * reaches the listener on the main thread.
 */
public class ApiHttpClient {
	private static final String TAG = LogUtils.getTag(ApiHttpClient.class);

	private ApiDefine apiDefine;
	private ApiEventListener apiEventListener;
	private String body;
	private HttpRequestBase httpRequest;

	private ApiHttpClient(ApiDefine apiDefine, ApiEventListener apiEventListener) {
		this.apiDefine = apiDefine;
		this.apiEventListener = apiEventListener;
	}

	/**
	 * Throws NOT_INITIALIZED before AuthManager.initialize.
	 */
	public static ApiHttpClient create(ApiDefine apiDefine, ApiEventListener apiEventListener) throws SDKException {
		AuthManager.checkInitialize();
		return new ApiHttpClient(apiDefine, apiEventListener);
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Builds the request from the define and signs it when the define asks for it. Signing
	 * throws EMPTY_ACCESS_TOKEN while no token is stored.
	 */
	public void setHttpRequest() throws AuthException {
		String url = apiDefine.getUrl();
		ContentType contentType = ContentType.create(apiDefine.getContentType().getMimeType(), apiDefine.getEncoding());
		if (apiDefine.getMethod() == ApiHttpMethod.POST) {
			HttpPost httpPost = new HttpPost(url);
			if (body != null) {
				httpPost.setEntity(new StringEntity(body, contentType));
			}
			httpRequest = httpPost;
		} else {
			httpRequest = new HttpGet(url);
		}
		httpRequest.setHeader("Content-Type", contentType.toString());

		if (apiDefine.isNeedOAuthSigning()) {
			OAuthUtils.doOAuthSigning(httpRequest, url);
		}
	}

	/**
	 * Sends the request on a thread of its own, through HttpURLConnection (the Apache client's
	 * own connections clash with the legacy Apache classes that Android ships). A failed
	 * connection reaches onError as an unknown result.
	 */
	public void open() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiResult apiResult;
				try {
					apiResult = send();
				} catch (IOException e) {
					Log.e(TAG, "api connection error. : " + httpRequest.getURI(), e);
					apiResult = ApiResult.parse("");
				}

				final ApiResult result = apiResult;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.isSuccess()) {
							apiEventListener.onSuccess(result);
						} else {
							apiEventListener.onError(result);
						}
					}
				});
			}
		}).start();
	}

	private ApiResult send() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) httpRequest.getURI().toURL().openConnection();
		try {
			connection.setRequestMethod(httpRequest.getMethod());
			connection.setConnectTimeout(apiDefine.getConnectionTimeout());
			connection.setReadTimeout(apiDefine.getSocketTimeout());
			for (Header header : httpRequest.getAllHeaders()) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			if (httpRequest instanceof HttpPost && ((HttpPost) httpRequest).getEntity() != null) {
				connection.setDoOutput(true);
				((HttpPost) httpRequest).getEntity().writeTo(connection.getOutputStream());
			}
			int status = connection.getResponseCode();
			InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; in != null && (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			return ApiResult.parse(status, body.toString(apiDefine.getEncoding()));
		} finally {
			connection.disconnect();
		}
	}
}
