package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/**
 * 说明： 话题信息返回
 */
public class TopicLoadResp extends CyanBaseResp{
	
	//评论总数
	public int cmt_sum;
	//参与总数
	public int participation_sum;
	//话题id
	public long topic_id;
	//总页数
	public int total_page_no;
	//分享总数
	public int share_sum;
	//最新评论
	public ArrayList<Comment> comments;
    //热门评论
    public ArrayList<Comment> hots;
	
}
