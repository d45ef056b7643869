package com.nhn.mgc.sdk.common.exception;

/**
 * 채널링 SDK에서 사용되는 Error Code를 정의하는 클래스
 *
 */
public final class ChannelingErrorDefine {
	/* ==================================== 9XXX : channeling Error Code ==================================== */
	/** 처리 중 에러 */
	public static final String API_PROCESSING_FAIL = "9009";
	
	/**
	 * Codes 9101 to 9103 are the same ones SDKErrorType uses, so either source can be compared
	 * against them.
	 */
	public static final String NOT_INITIALIZE = "9101";
	public static final String INVALID_CHANNELING_KEY = "9102";
	public static final String INVALID_PARAMETER = "9103";
	
	public static final String NOT_EXIST_LOGIN_INFO = "9201";
	public static final String INVALID_LOGIN_INFO = "9202";
	public static final String NAVER_LOGIN_FAIL = "9203";
	
	/* 알려지지 않음 */
	public static final String UNKNOWN	= "9999";
}
