package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * 说明： 最新的评分评论
 */
public class ScoreCommentsResp extends CyanBaseResp {
	public List<Comment> comments;
}
