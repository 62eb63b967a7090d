/*
 * Exception that carries a numeric error code and a message. Its shared code values let the HTTP
 * layer and the task classes tag network, parameter, data and other failures.
 */
package com.sohu.cyan.android.sdk.exception;

import android.os.Parcel;
import android.os.Parcelable;

public class CyanException extends Exception implements Parcelable {
	
	private static final long serialVersionUID = 62926432712587638L;
	
	public int error_code = 0;//错误码
	public String error_msg;//错误描述
	
	public CyanException(){
		
	}
	
	public CyanException(String msg,int code){
		error_code = code;
		error_msg = msg;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Codes raised in the shown code are CE_NETWORK_FAILED for transport or download failures,
	 * CE_PARAM_FORMAT_ERROR for encoding setup and DATA_ERROR for unparsable replies.
	 */
	public static int CE_NETWORK_FAILED = 992001;
	public static int CE_SERVER_ERROR = 992002;
	public static int CE_PARAM_FORMAT_ERROR = 992003;
	public static int CE_NOT_LOGIN = 992004;
	public static int CE_URL_NOT_EXIST = 992005;
	public static int CE_ERROR_ACCESSTOKEN = 992006;
	public static int DATA_ERROR = 992007;
	public static int CONFIG_EXCEPTION = 99208;
}
