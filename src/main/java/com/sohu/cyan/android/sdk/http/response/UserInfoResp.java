package com.sohu.cyan.android.sdk.http.response;

/**
 * The int counts stay 0 and the String fields stay null when not filled.
 */
public class UserInfoResp extends CyanBaseResp{
	//用户来源
	public	String	from;
	//图像地址
	public	String	img_url;
	//用户昵称
	public	String	nickname;
	//  评论总数
	public	int	comment_sum;
	//   用户状态
	public	String	sign;
	//最近回复数
	public	int	latest_reply_sum;

}
