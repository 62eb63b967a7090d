/*
 * Response holding a list of reply comments and a total count.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class UserReplyResp extends CyanBaseResp{
	
	public int total_num;
	
	public List<Comment> replies;

}
