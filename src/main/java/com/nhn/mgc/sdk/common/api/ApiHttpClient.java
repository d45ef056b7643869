package com.nhn.mgc.sdk.common.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.util.OAuthUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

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
		httpRequest.setConfig(RequestConfig.custom()
				.setConnectTimeout(apiDefine.getConnectionTimeout())
				.setSocketTimeout(apiDefine.getSocketTimeout()).build());

		if (apiDefine.isNeedOAuthSigning()) {
			OAuthUtils.doOAuthSigning(httpRequest, url);
		}
	}

	/**
	 * Sends the request on a thread of its own. A failed connection reaches onError as an
	 * unknown result.
	 */
	public void open() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiResult apiResult;
				CloseableHttpClient httpClient = HttpClients.createDefault();
				try {
					HttpResponse response = httpClient.execute(httpRequest);
					apiResult = ApiResult.parse(response.getStatusLine().getStatusCode(),
							EntityUtils.toString(response.getEntity(), apiDefine.getEncoding()));
				} catch (IOException e) {
					Log.e(TAG, "api connection error. : " + httpRequest.getURI(), e);
					apiResult = ApiResult.parse("");
				} finally {
					try {
						httpClient.close();
					} catch (IOException e) {
						Log.e(TAG, "api connection close error.", e);
					}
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
}
