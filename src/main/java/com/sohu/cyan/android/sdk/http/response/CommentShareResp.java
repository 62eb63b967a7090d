/*
 * Response fields for a comment-share request: an app id and a URL.
 */
package com.sohu.cyan.android.sdk.http.response;

/**
 * 说明： 评论分享接口返回结果
 */
public class CommentShareResp extends CyanBaseResp{
	public String  app_id;
	public String url;

}
