/*
 * Describes one API endpoint and supplies the request settings for it. get creates an instance
 * with path, content type and method, the chained setters add OAuth signing and timeouts, and the
 * getters fill in defaults for anything left unset. The full URL is built on each call from the
 * host, the CP name in the key token held by AuthManager, a fixed suffix and the path.
 */
package com.nhn.mgc.sdk.common.api;

import android.text.TextUtils;

import com.nhn.mgc.sdk.auth.AuthManager;

/**
 * Social Api 선언정보를 관리하는 클래스
 *
 */
public class ApiDefine {
    private static String API_HOST = "https://apis.naver.com";
    /** A system property that points the SDK at another API host, such as a stand-in server. */
    public static final String API_HOST_PROPERTY = "mgc.api.host";

    private static String API_SUFFIX = "NMobileGame";
    private static final String URL_DELIMETER = "/";
    private static final String DEFAULT_ENCODING_TYPE = "utf-8";
    private static final int DEFAULT_CONNECTION_TIME_OUT = 3000;
    private static final int DEFAULT_SOCKET_TIME_OUT = 3000;

    protected String uri;
    protected ApiContentType contentType;
    protected ApiHttpMethod method;
    protected String encoding;
    protected int connectionTimeout;
    protected int socketTimeout;
    protected boolean needOAuthSigning = false;
    
    /**
     * {@link ApiDefine}를 생성한다.
     * @param uri
     * @param contentType
     * @param method
     * @return
     */
    public static ApiDefine get(String uri, ApiContentType contentType, ApiHttpMethod method) {
        ApiDefine apiDefine = new ApiDefine();
        apiDefine.uri = uri;
        apiDefine.contentType = contentType;
        apiDefine.method = method;

        return apiDefine;
    }

    /**
     * Protected, so only subclasses or package code can set these; a zero or negative value still
     * falls back to 3000 in the getters.
     */
    protected ApiDefine setTimeout(int connectionTimeout, int socketTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.socketTimeout = socketTimeout;

        return this;
    }

    /**
     * OAuth2 인증 필요여부 설정
     * @param needOAuthSigning
     * @return
     */
    public ApiDefine setNeedOAuthSigning(boolean needOAuthSigning) {
        this.needOAuthSigning = needOAuthSigning;

        return this;
    }

    /**
     * OAuth2 인증 필요여부
     * @return
     */
    public boolean isNeedOAuthSigning() {
        return needOAuthSigning;
    }

    public ApiHttpMethod getMethod() {
        return method;
    }

    /**
     * The path is appended right after the suffix with no delimiter, so it has to carry its own
     * leading slash: path "/list" with CP name "abc" gives host/abc/NMobileGame/list. The host
     * system property is read again on every call.
     */
    public String getUrl() {
        String cpName = AuthManager.getKeyToken().getSecurityValue().getApiGWCpName();

        return new StringBuilder(System.getProperty(API_HOST_PROPERTY, API_HOST))
                .append(URL_DELIMETER).append(cpName)
                .append(URL_DELIMETER).append(API_SUFFIX).append(uri).toString();
    }

    public ApiContentType getContentType() {
        return contentType;
    }

    public String getEncoding() {
        // Encoding is never set by get, so a fresh instance reports utf-8; null and empty both
        // fall back.
        return TextUtils.isEmpty(encoding) ? DEFAULT_ENCODING_TYPE : encoding;
    }

    public int getConnectionTimeout() {
        return (connectionTimeout > 0) ? connectionTimeout : DEFAULT_CONNECTION_TIME_OUT;
    }

    public int getSocketTimeout() {
        return (socketTimeout > 0) ? socketTimeout : DEFAULT_SOCKET_TIME_OUT;
    }
}
