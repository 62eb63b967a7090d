/*
 * Response for a topic's comment list, with the topic id, the comments and a comment total.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * 说明： 文章评论列表响应
 */
public class TopicCommentsResp extends CyanBaseResp{

    public long topic_id;
    
    public List<Comment> comments;
    
    public int cmt_sum;

}
