package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.TopicCount;

import java.util.Map;

/**
 * 说明： 多个话题的评论数, keyed by the topic id, url or source id asked for.
 */
public class TopicsCountResp extends CyanBaseResp {
	public Map<String, TopicCount> result;
}
