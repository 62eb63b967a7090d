package com.sohu.cyan.android.sdk.http.response;

/**
 * 说明： 单个话题的评论总数
 */
public class TopicCountResp extends CyanBaseResp {
	public int count;
}
