/*
 * Groups the SDK's settings as public mutable fields in three inner classes for UI colours, login
 * options and comment lists, each created once per Config. The inner classes are non-static, so
 * they exist only through a Config instance. Colours are ARGB ints as used by
 * android.graphics.Color.
 */
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class Config {
	
	/**
	 * ui 针对这个logincontent的个性化，包括颜色和背景
	 *     
	 */
	public UI ui = new UI();
	
	/**
	 * login 类负责定义关于第三方登陆的一些东西
	 *   SSOLogin:是否启用单点登陆，true启用，false不启用，默认不启用
	 */
	public Login login = new Login();
	
	/**
	 * 与评论相关的配置信息
	 */
	public CommentSettings comment = new CommentSettings();
	
	public class UI {
		/**
		 *    工具栏---背景色
		 */
		public int toolbar_bg = Color.rgb(Integer.parseInt("FA", 16), Integer.parseInt("FA", 16), Integer.parseInt("FA", 16)) ;
		
		/**
		 *    工具栏---边框颜色
		 */
		public int toolbar_border = Color.rgb(Integer.parseInt("ED", 16), Integer.parseInt("ED", 16), Integer.parseInt("ED", 16));
		
		/**
		 *    工具栏---按钮色
		 */
		public int toolbar_btn = 0xFF808080; 
		
		/**
		 * 发消息的文本框边的颜色 未点击时
		 */
		public int before_clk = 0x50808080;
		
		/**
		 * 文本框边的颜色
		 */
		public int list_title = 0xff5788aa;
		
		/**
		 * 发消息 点击文本框时边的颜色
		 */
		public int after_clk =  0xff5788aa; 
		
		/**
		 * 登录框背景颜色
		 */
		public int login_bg = 0xffffffff&0xffffffff;
		
		/**
		 * 登录框里按钮的颜色
		 */
		public int login_btn = 0xff5788aa;
		
		/**
		 * 登录框里按钮的文本的颜色
		 */
		public int login_btn_text = 0xffffffff;
		
		/**
		 * 登录框里文本框的颜色
		 */
		public int login_input = 0xffffffff;
		
		/**
		 * 登录框里文本框中的文字的颜色
		 */		
		public int login_input_text = 0xff000000;
		
		/**
		 * 发消息的文本框的背景色
		 */
		public int edit_cmt_bg = 0xffffffff;
		
		/**
		 * 回复评论的样式
		 */
		public String style = "floor";
		
		/**
		 * 楼层
		 */
		public int depth = 0;

        public int sub_size = 0;		
	};
	
	
	public class Login {	
		/**
		 * 是否启用单点登陆 true启用 false不启用
		 */
		public boolean SSOLogin = false;
		
		/**
		 * 单点登陆未登录时的按钮
		 */
		public String SSO_Assets_ICon = "";
		
		/**
		 * 未来自定义所整合的第三方登陆帐号，需要自定义该第三方的登陆界面
		 * 并提供该class的Class(必须集成android.app.activity)类型即可。
		 */
		public Class<? extends Activity> loginActivityClass = null;
		
		/**
		 * 当用户选择使用第三方帐号登陆时，默认是否启用QQ登陆 true启用，false不启用，默认启用
		 */
		public boolean QQ = true;
		
		/**
		 * 当用户选择使用第三方帐号登陆时，默认是否启用新浪微博登陆 true启用，false不启用，默认启用
		 */
		public boolean SINA = true;
		
		/**
		 * 当用户选择使用第三方帐号登陆时，默认是否启用搜狐白社会登陆 true启用，false不启用，默认启用
		 */
		public boolean SOHU = true;
		
		
		public boolean Custom_oauth_login = false;
		
		/**
		 * qq登陆的实现
		 */
		public View.OnClickListener QQ_btn_listerner = null;
		
		/**
		 * sina登陆的实现
		 */
		public View.OnClickListener SINA_btn_listerner = null;
	};
	
	public class CommentSettings {
		/**
		 * Defaults: no scoring, no uploads, faces on, no anonymous token, 1 hot item, 11 latest
		 * items and 5 replies per sub-thread.
		 */
		public boolean showScore = false;   //是否是评论打分
		public boolean uploadFiles = false; //是否上传图片
		public boolean useFace = true;  //是否支持表情，默认支持
		public String anonymous_token = null; // 匿名登录的token
		public int hotssize = 1; //hot列表显示的条数 
		public int latestsize = 11; //latest列表应该显示多少条
		public int pagesize = 5; //pagesize是指每个子评论底下最多跟多少个评论，在回复时应该是-1
	}
}
