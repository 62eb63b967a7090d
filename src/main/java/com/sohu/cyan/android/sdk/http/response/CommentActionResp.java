package com.sohu.cyan.android.sdk.http.response;

/**
 * 说明： 顶/踩评论返回结果; its callers only look at success or failure.
 */
public class CommentActionResp extends CyanBaseResp {
}
