/*
 * Holds one comment's data and its replies as a Serializable object. nextComment threads the
 * comments list into a singly linked childComment chain.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
	private static final long serialVersionUID = -1761479568486768761L;
	public long comment_id;
	public Passport passport; //评论者
	public String content; //评论内容
	public int support_count;
	public int oppose_count;
	public int reply_count; //回复数，总共多少楼
	public String from;
	public long create_time;
	public float score; //打分
	public long reply_id; //回复者的评论
	public ArrayList<Comment> comments; //回复该评论的资讯列表，为空时，表明资讯已经取完
	public Comment childComment; //回复链中的下一条评论
	public String ip; //发布者IP
	public String ip_location; //发布者IP地址
	public String metadata; //extra 字段
    public ArrayList<Attachment> attachments;//附件
	public boolean top = false;
	
	public Long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	/**
	 * For comments [A,B,C] it sets this.childComment=A, A.childComment=B and B.childComment=C. C's
	 * own childComment is left untouched, and a null or empty list changes nothing.
	 */
	public void nextComment(){
		if(comments!=null&&comments.size()>0){
			Comment parent = this;
			for(int i=0;i<comments.size();i++){
				parent.childComment = comments.get(i);
				parent= parent.childComment;
			}
		}
	}
}
