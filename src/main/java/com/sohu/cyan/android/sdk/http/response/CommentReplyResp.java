package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * 说明： 评论的回复列表
 */
public class CommentReplyResp extends CyanBaseResp {
	public List<Comment> comments;
}
