package com.sohu.cyan.android.sdk.http.response;

/**
 * Base of every response the SDK parses. The server puts error_code (above 0 on failure) and
 * error_msg on any reply; HttpExcuter turns a positive error_code into onRequestFailed.
 */
public class CyanBaseResp {
	public int error_code;
	public String error_msg;
}
