package com.sohu.cyan.android.sdk.http.response;

/**
 * 说明： 发表评论返回结果, id is the new comment's id.
 */
public class SubmitResp extends CyanBaseResp {
	public long id;
}
