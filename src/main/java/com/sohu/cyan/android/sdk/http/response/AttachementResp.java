package com.sohu.cyan.android.sdk.http.response;

/**
 * 说明： 附件上传返回结果, url is where the uploaded file is served.
 */
public class AttachementResp extends CyanBaseResp {
	public String url;
}
