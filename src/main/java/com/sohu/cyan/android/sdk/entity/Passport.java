package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed and must stay the same for saved copies to load.
 */
public class Passport implements Serializable{
	private static final long serialVersionUID = -8568507685464473517L;
	public String passport_id;  //需要记录
	public int platform_id;  //需要记录
	public long user_id;//跟passport_id等同   //需要记录
	public String from;//需要记录
	public String nickname;//需要记录
	
	public String img_url; //头像//需要记录
	public String profile_url;//用户简介
	
	public boolean grant; //认证
	public boolean expired;//是否过期//需要记录
	public int followers_count;
	public boolean is_shared;//是否分享
}
