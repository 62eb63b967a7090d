/*
 * Full-screen login overlay for the comment-posting screen, built entirely in the constructor. It
 * dims the screen and pins a bar to the bottom, holding a title and a row of login buttons chosen
 * from CyanSdk.config.login. When an anonymous token is configured, it fetches the anonymous
 * user's info asynchronously and then inserts a quick-post section above the title. It relies on
 * two static members of CyanPostCommentActivity: it dismisses loginWindow on back or quick post,
 * and it clicks checkBtn after a quick login. The context must be an Activity.
 */
package com.sohu.cyan.android.sdk.ui.cmtpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccessToken;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.sohu.cyan.android.sdk.ui.cmtview.BorderLineLinearLayout;
import com.sohu.cyan.android.sdk.util.Constants;
import com.sohu.cyan.android.sdk.util.StringUtil;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

/** 
 *说明： 登陆选择菜单
 */
public class LoginMenu extends RelativeLayout {
	private Context context;
	public LoginMenu(final Context context) {
		super(context);
		// The cast fails for any non-Activity context; the Activity is needed to start login
		// activities for a result.
		final Activity activity = ((Activity) context);
	    this.context = context;
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A semi-transparent black fill dims whatever lies under the overlay.
		this.setBackgroundColor(0xb0000000);
		//给布局添加返回键监听
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of a back press dismisses, so the window closes once per
				// press.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						CyanPostCommentActivity.loginWindow.dismiss();//关闭登录窗口
					}
				}
				// Returning false leaves the key event unconsumed, so other handlers still receive
				// it.
				return false;
			}
		});
		LinearLayout.LayoutParams buttonLayoutParams;
		LinearLayout.LayoutParams menuLayoutParams;
		ImageView btn;
		LinearLayout btnGroup;
		
		/*添加底部登陆按钮条*/
		final LinearLayout loginBar = new LinearLayout(context);
		RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the bar to the bottom edge of the full-screen overlay.
		barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loginBar.setLayoutParams(barLayoutParams);
		loginBar.setPadding(WidgetUtil.dip2px(context, 20),
		        WidgetUtil.dip2px(context, 35),
		        WidgetUtil.dip2px(context, 20),
		        WidgetUtil.dip2px(context, 37));
		loginBar.setBackgroundColor(CyanSdk.config.ui.login_bg);
		this.addView(loginBar);
		
		LinearLayout titleSection = new LinearLayout(context);
		TextView title = new TextView(context);
		menuLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuLayoutParams.setMargins(0, WidgetUtil.dip2px(context, 30), 0, WidgetUtil.dip2px(context, 20));
		title.setText("第三方登录");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		titleSection.addView(title,menuLayoutParams);
		
        btnGroup=new LinearLayout(context);
		menuLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// One params object is shared by all buttons. Weight 1 in a horizontal row gives each
		// button an equal share of the width, and each button is 45dp tall.
		buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        WidgetUtil.dip2px(context, 45),1);
		// In built-in mode, each enabled platform gets a button that starts SDK authorization
		// through createAppBtn. In custom mode, a button is added only where the host supplied a
		// click listener, and that listener handles the login itself.
		if (!CyanSdk.config.login.Custom_oauth_login) {
			if (CyanSdk.config.login.QQ) {
				btn = createAppBtn(CyanSdk.ico29,
						Constants.PlatFormId.PLATFORM_QQ);
				btnGroup.addView(btn, buttonLayoutParams);
			}
			if (CyanSdk.config.login.SINA) {
				btn = createAppBtn(CyanSdk.ico28,
						Constants.PlatFormId.PLATFORM_WEIBO);
				btnGroup.addView(btn, buttonLayoutParams);
			}
			if (CyanSdk.config.login.SOHU) {
				btn = createAppBtn(CyanSdk.ico30,
						Constants.PlatFormId.PLATFORM_SOHU);
				btnGroup.addView(btn, buttonLayoutParams);
			}
		} else {
			if (CyanSdk.config.login.QQ_btn_listerner != null) {
				ImageView QQBtn = new ImageView(context);
				QQBtn.setImageDrawable(CyanSdk.ico29);
				QQBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
				QQBtn.setOnClickListener(CyanSdk.config.login.QQ_btn_listerner);
				btnGroup.addView(QQBtn, buttonLayoutParams);
			}
			if (CyanSdk.config.login.SINA_btn_listerner != null) {
				ImageView SinaBtn = new ImageView(context);
				SinaBtn.setImageDrawable(CyanSdk.ico28);
				SinaBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
				SinaBtn.setOnClickListener(CyanSdk.config.login.SINA_btn_listerner);
				btnGroup.addView(SinaBtn,buttonLayoutParams);
			}
		}
		if (CyanSdk.config.login.SSOLogin) {
			ImageView SSOBtn = new ImageView(context);
			SSOBtn.setImageDrawable(CyanSdk.ico31);
			SSOBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			SSOBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity,
							CyanSdk.config.login.loginActivityClass);
					// Starts the configured login activity with CyanSdk.OAUTH_RESULT_CODE as the
					// request code, so the result returns to this Activity's onActivityResult.
					activity.startActivityForResult(it, CyanSdk.OAUTH_RESULT_CODE);
				}
			});
			SSOBtn.setLayoutParams(buttonLayoutParams);
			// Inserted at index 0 so this button comes first in the row, ahead of any platform
			// buttons added above.
			btnGroup.addView(SSOBtn,0);
		}
		btnGroup.setOrientation(LinearLayout.HORIZONTAL);
		titleSection.addView(btnGroup, menuLayoutParams);
		titleSection.setOrientation(LinearLayout.VERTICAL);

		loginBar.addView(titleSection,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loginBar.setOrientation(LinearLayout.VERTICAL);


		//添加快速登陆按钮
		if (StringUtil.isNotBlank(CyanSdk.config.comment.anonymous_token)) {
		        try {
		        	//刷新快速登陆用户信息
	                CyanSdk.getInstance(context).getAnonymousUserInfo(
	                        new CyanRequestListener<UserInfoResp>() {

	                            @Override
	                            public void onRequestSucceeded(final UserInfoResp respObj) {
	                        		LinearLayout quickLayout = new BorderLineLinearLayout(context, 3);
	                        		quickLayout.setId(111);
									TextView hint = new TextView(context);
									hint.setText("快速发表");
									hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
									quickLayout.addView(hint);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
									lp.setMargins(0, WidgetUtil.dip2px(context, 25), 0, 0);
									//添加快速登陆昵称
									LinearLayout quickNameInput = new LinearLayout(context);
									quickNameInput.setBackgroundColor(0x50808080);
									quickNameInput.setPadding(5, 5, 5, 5);
									TextView quickName = new TextView(context);
									quickName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
									quickName.setTextColor(CyanSdk.config.ui.login_input_text);
									// Shows the nickname returned for the anonymous token; this
									// text is display-only, not editable.
									quickName.setText(" 昵称 ： "+respObj.nickname);
									quickName.setBackgroundColor(CyanSdk.config.ui.login_input);
									quickName.setPadding(WidgetUtil.dip2px(context, 15), 
									        WidgetUtil.dip2px(context, 10),
									        WidgetUtil.dip2px(context, 10),
									        WidgetUtil.dip2px(context, 10));
									quickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
									quickNameInput.addView(quickName);
									quickLayout.addView(quickNameInput, lp);
		                    		Button quickButton = new Button(context);
		                    		quickButton.setText("确  定");
		                    		quickButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		                    		quickButton.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
								    		// The configured anonymous token becomes the SDK
								    		// access token, and the activity is flagged anonymous
								    		// before the window closes.
								    		AccessToken token = new AccessToken();
								    		token.access_token = CyanSdk.config.comment.anonymous_token;
                                            CyanSdk.getInstance(context).setAccessToken(token);
                                            CyanPostCommentActivity.anonymous = true;

										    CyanPostCommentActivity.loginWindow.dismiss();
										    // Fires checkBtn's own click handler now that the
										    // token is in place.
										    CyanPostCommentActivity.checkBtn.performClick();
										}
									});
		                    		quickButton.setTextColor(CyanSdk.config.ui.login_btn_text);
		                    		quickButton.setBackgroundColor(CyanSdk.config.ui.login_btn);
									LinearLayout.LayoutParams quickBtnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
									quickBtnLayoutParams.setMargins(0, WidgetUtil.dip2px(context, 20), 0, WidgetUtil.dip2px(context, 30));
									quickLayout.addView(quickButton, quickBtnLayoutParams);
									quickLayout.setOrientation(LinearLayout.VERTICAL);
									LinearLayout.LayoutParams quickLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									// Inserted at index 0 so the quick-post section sits above the
									// third-party title and buttons.
									loginBar.addView(quickLayout,0,quickLayoutParams);
	                            }
	                            @Override
	                            public void onRequestFailed(CyanException e) {
	                            }
	                        });
                } catch (CyanException e) {
                    // If starting the request throws, the stack trace is printed and the menu
                    // shows only the third-party options.
                    e.printStackTrace();
                }
		}
	}
	
	/*
	 * 创建第三方登陆按钮
	 */
	private ImageView createAppBtn(Drawable img, final int platform_id) {
		ImageView btn= new ImageView(context);
		btn.setImageDrawable(img);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts authorization for platform_id through the SDK instance, with the menu's
				// context cast to Activity.
				CyanSdk
				.getInstance(context)
				.startAuthorize(
						platform_id, (Activity) context);
			}
		});
		return btn;
	}
}
