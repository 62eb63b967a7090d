/*
 * Builds a full-screen login activity out of code-built panels (Znds QR login, Weixin QR login,
 * typed account login, and a logged-in summary) that are stacked in one RelativeLayout and shown
 * or hidden rather than recreated. onCreate asks LoginUtil whether a user is already logged in and
 * opens either the summary panel or the Znds panel. Each show/hide pair keeps a boolean flag in
 * step with its panel's visibility and starts or cancels the matching LoginUtil background
 * listener. Any successful login sets isLoginByZnds before showLoginSuccess runs, because that
 * panel reads it to choose its title and head image. The back key and the activity's own
 * OnKeyListener use those flags to choose between closing an overlay and finishing.
 */
package com.dalvino.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.config.AppConfig;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.ImageUtil;
import com.dalvino.Tool.LoginUtil;
import com.dalvino.Tool.LoginUtilAbs;
import com.dalvino.helper.MusicHelper;
import base.utils.NetworkUtils;

/**
 * The isShow* flags mirror panel visibility, and the show/hide methods check them, so calling
 * either twice has no extra effect. The Znds flag stays true while the Weixin or keyboard panel is
 * drawn over it. The isLoadedQR* flags stop a QR image from being fetched again until logout
 * clears them.
 */
public class LoginActivity extends MainActivity implements OnKeyListener {

	/**
	 * 各界面及输入框的视图 id
	 */
	private final int ZNDS_ACHERVIEW_ID = 1 << 16;
	/**
	 * Panel ids are consecutive from 1 << 16 (65536 to 65539), so each findViewById lookup finds
	 * exactly one panel in rootView.
	 */
	private final int WEIXIN_ACHERVIEW_ID = ZNDS_ACHERVIEW_ID + 1;
	private final int LOGIN_SUCCESS_ACHERVIEW_ID = ZNDS_ACHERVIEW_ID + 2;
	private final int KEYBOARD_LOGIN_ACHERVIEW_ID = ZNDS_ACHERVIEW_ID + 3;
	/**
	 * These ids (1048625 and 1048626) are set on the two EditTexts so setNextFocusDownId/UpId can
	 * link them; they must not collide with the panel ids.
	 */
	private final int EDITOR_TEXTVIEW_USERNAME = (1 << 20) + 49;
	private final int EDITOR_TEXTVIEW_PASSWORD = (1 << 20) + 50;

	/**
	 * 请求该界面时请求码
	 */
	public static final int REQUEST_CODE = 1;
	/**
	 * 根布局
	 */
	private RelativeLayout rootView;
	/**
	 * 知能电视界面标识
	 */
	private boolean isShowZnds;
	/**
	 * 微信界面标识
	 */
	private boolean isShowWeixin;
	/**
	 * 键盘输入界面标识
	 */
	private boolean isShowKeyBoard;
	/**
	 * 用户登录成功界面标识
	 */
	private boolean isShowLoginSuccess;

	/**
	 * 微信二维码界面
	 */
	private ImageView QRWeixinImageView;
	/**
	 * 知能电视二维码界面
	 */
	private ImageView QRZndsImageView;
	/**
	 * 微信二维码 是 否 加 载
	 */
	private boolean isLoadedQRWeixin;
	/**
	 * 知能电视二维码 是 否 加 载
	 */
	private boolean isLoadedQRZnds;
	/**
	 * 当前登录方式是否是知能电视登录
	 */
	private boolean isLoginByZnds;

	/**
	 * DefaultLocale and deprecation are suppressed; the deprecated call is
	 * Resources.getDrawable(int) in initKeyBoardLoginView.
	 */
	@SuppressLint("DefaultLocale")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.rootView = new RelativeLayout(this);
		// With FOCUS_AFTER_DESCENDANTS the root only takes focus when no button or field in a
		// visible panel wants it.
		rootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// The panels are added to rootView itself rather than looked up through the window, so
		// they exist before setContentView attaches rootView below.
		LoginUtil.getInstance().isAlreadyLogin(
				new LoginUtilAbs.IUserInfoListener() {
					@Override
					public void onUserInfo(String username, String userId,
							String headUrl, boolean isLoginByZnds) {
						// This must be set before showLoginSuccess, which reads it to pick the
						// "ZNDS登录" or "微信登录" title and the head image.
						LoginActivity.this.isLoginByZnds = isLoginByZnds;
						showLoginSuccess(username, headUrl);
						// The Zb value is fetched only for a Znds session; for other sessions the
						// summary keeps the "Z 币 : 0" placeholder.
						if (isLoginByZnds) {
							loadZb(userId);
						}
					}

					@Override
					public void onNoUserInfo() {
						// If no session is stored, the Znds QR panel is the first screen and it
						// starts its own scan listener.
						showZnds();
					}
				});
		setContentView(rootView);
	}

	/**
	 * 知能电视登录界面
	 */
	private View initZndsLoginView(Context context) {
		// The Znds panel is built only once, when showZnds finds no view with ZNDS_ACHERVIEW_ID;
		// later visits just make it VISIBLE again.
		RelativeLayout znds = new RelativeLayout(context);
		znds.setId(ZNDS_ACHERVIEW_ID);
		znds.setBackgroundColor(0xdd000000);
		znds.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		TextView title = new TextView(context);
		title.setText("账号登录/注册");
		// setTextSize(float) takes sp, so the scaled pixel size is divided by the scaled density
		// to turn it back into sp. The same pattern is used for every text in this file.
		title.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.CENTER);
		znds.addView(title, RelativeLayoutHelper.createSizedLayoutParams(760,
				60, 400, 60, false));

		ImageView codeBG = new ImageView(context);
		codeBG.setBackgroundResource(R.drawable.user_code_bg);
		codeBG.setScaleType(ScaleType.FIT_XY);
		znds.addView(codeBG, RelativeLayoutHelper.createSizedLayoutParams(
				(AppConfig.screenWidth - 468) / 2, 230, 468, 468, false));

		// The 420-square QR image sits 24 units inside the 468 frame on every side: (468 - 420) /
		// 2 = 24 horizontally, and 254 - 230 = 24 at the top. The default drawable shows until
		// getZndsQRImage delivers a bitmap.
		QRZndsImageView = new ImageView(context);
		QRZndsImageView.setBackgroundResource(R.drawable.user_code_default);
		QRZndsImageView.setScaleType(ScaleType.FIT_XY);
		znds.addView(QRZndsImageView,
				RelativeLayoutHelper.createSizedLayoutParams(
						(AppConfig.screenWidth - 420) / 2, 254, 420, 420,
						false));

		Button weixinButton = new Button(context);
		// showZnds finds this button by its tag to give it focus each time the panel is shown.
		weixinButton.setTag("weixinButton");
		weixinButton.setBackgroundResource(R.drawable.btn_login_type);
		weixinButton.setText("微信登录");
		weixinButton.setTextColor(0xffffffff);
		weixinButton.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		weixinButton.setGravity(Gravity.CENTER);
		znds.addView(weixinButton, RelativeLayoutHelper
				.createSizedLayoutParams((AppConfig.screenWidth - 534) / 2,
						730, 534, 146, false));

		Button keyboardButton = new Button(context);
		keyboardButton.setBackgroundResource(R.drawable.btn_login_type);
		keyboardButton.setText("输入账号登录");
		keyboardButton.setTextColor(0xffffffff);
		keyboardButton.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		keyboardButton.setGravity(Gravity.CENTER);
		znds.addView(keyboardButton, RelativeLayoutHelper
				.createSizedLayoutParams((AppConfig.screenWidth - 534) / 2,
						860, 534, 146, false));

		weixinButton.setFocusable(true);
		keyboardButton.setFocusable(true);
		// This focus request only covers the first build; showZnds requests focus again on every
		// show.
		weixinButton.requestFocus();
		weixinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWeixin();
			}
		});
		keyboardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyBoard();
			}
		});
		// Returning false means the listener never consumes a key, so clicks and the activity's
		// onKeyDown still run.
		keyboardButton.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		return znds;
	}

	/**
	 * 微信扫码登录界面
	 */
	private View initWeixinLoginView(Context context) {
		// The alpha 0xf0 background is nearly opaque, so the Znds panel, which is still VISIBLE
		// underneath, barely shows through.
		RelativeLayout weixin = new RelativeLayout(context);
		weixin.setBackgroundColor(0xf0000000);
		weixin.setId(WEIXIN_ACHERVIEW_ID);
		weixin.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		TextView title = new TextView(context);
		title.setText("微信扫描登录");
		title.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.CENTER);
		weixin.addView(title, RelativeLayoutHelper.createSizedLayoutParams(760,
				60, 400, 60, false));

		TextView tips = new TextView(context);
		tips.setText("扫描微信,绑定微信账号");
		tips.setTextSize(ScreenAdapter.scaleMin(28)
				/ ScreenAdapter.getScaledDensity());
		tips.setTextColor(0xc5ffffff);
		tips.setGravity(Gravity.CENTER);
		weixin.addView(tips, RelativeLayoutHelper.createSizedLayoutParams(710,
				120, 500, 60, false));

		ImageView codeBG = new ImageView(context);
		codeBG.setBackgroundResource(R.drawable.user_code_bg);
		codeBG.setScaleType(ScaleType.FIT_XY);
		weixin.addView(codeBG, RelativeLayoutHelper.createSizedLayoutParams(
				(AppConfig.screenWidth - 506) / 2, 270, 506, 506, false));

		QRWeixinImageView = new ImageView(context);
		QRWeixinImageView.setBackgroundResource(R.drawable.user_code_default);
		QRWeixinImageView.setScaleType(ScaleType.FIT_XY);
		// The QR image is inset 25 units in the 506 frame horizontally ((506 - 456) / 2) and at
		// the top (295 - 270). It leaves 21 at the bottom because its height is 460.
		weixin.addView(QRWeixinImageView,
				RelativeLayoutHelper.createSizedLayoutParams(
						(AppConfig.screenWidth - 456) / 2, 295, 456, 460,
						false));

		Button backButton = new Button(context);
		// This tag is used by showWeixin to focus the button and by onKey to recognise it.
		backButton.setTag("backButton");
		backButton.setText("返回");
		backButton.setTextSize(ScreenAdapter.scaleMin(38)
				/ ScreenAdapter.getScaledDensity());
		backButton.setTextColor(0xffffffff);
		backButton.setGravity(Gravity.CENTER);
		backButton.setBackgroundResource(R.drawable.btn_login_back);
		weixin.addView(backButton, RelativeLayoutHelper
				.createSizedLayoutParams((AppConfig.screenWidth - 326) / 2,
						830, 326, 146, false));

		backButton.setFocusable(true);
		// The activity's onKey lets center, enter and back through for this button and consumes
		// every other key with an edge sound.
		backButton.setOnKeyListener(this);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding cancels the Weixin listener, and showZnds refocuses the Znds panel and
				// restarts its scan listener.
				hideWeixin();
				showZnds();
			}
		});
		return weixin;
	}

	/**
	 * 用户登录成功界面
	 */
	private View initLoginSuccessView(Context context) {
		RelativeLayout success = new RelativeLayout(context);
		// The summary panel is reused across logins; showLoginSuccess, not this builder, fills in
		// the per-login text and image.
		success.setId(LOGIN_SUCCESS_ACHERVIEW_ID);
		success.setBackgroundColor(0xdd000000);
		success.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		RelativeLayout successContent = new RelativeLayout(context);
		successContent.setBackgroundResource(R.drawable.bj_login_succ_bg);
		successContent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// The 660x708 card is centred on both axes. For example, a 1920x1080 screen gives an
		// offset of (1920 - 660) / 2 = 630 and (1080 - 708) / 2 = 186.
		success.addView(successContent, RelativeLayoutHelper
				.createSizedLayoutParams((AppConfig.screenWidth - 660) / 2,
						(AppConfig.screenHeight - 708) / 2, 660, 708, false));

		TextView title = new TextView(context);
		// The title, head, user name, Zb and OK views are tagged so that showLoginSuccess and
		// loadZb can find them with findViewWithTag.
		title.setTag("titleTextView");
		title.setText(isLoginByZnds ? "ZNDS登录" : "微信登录");
		title.setTextSize(ScreenAdapter.scaleHeight(42)
				/ ScreenAdapter.getScaledDensity());
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.CENTER);
		successContent.addView(title, RelativeLayoutHelper
				.createSizedLayoutParams(180, 40, 300, 80, false));

		ImageView head = new ImageView(context); // 头像
		head.setTag("headImageView");
		head.setImageResource(R.drawable.head_1);
		head.setScaleType(ScaleType.FIT_XY);
		successContent.addView(head, RelativeLayoutHelper
				.createSizedLayoutParams(223, 138, 214, 214, true));

		TextView userName = new TextView(context);
		userName.setTag("userNameTextView");
		userName.setTextSize(ScreenAdapter.scaleHeight(32)
				/ ScreenAdapter.getScaledDensity());
		userName.setTextColor(0xffffffff);
		// A limit of -1 repeats the marquee without end. A marquee only scrolls while the view is
		// focused or selected, which is why the next lines make it focusable.
		userName.setMarqueeRepeatLimit(-1);
		userName.setGravity(Gravity.CENTER);
		userName.setSingleLine(true);
		userName.setEllipsize(TruncateAt.MARQUEE);
		userName.setFocusable(true);
		userName.setFocusableInTouchMode(true);
		successContent.addView(userName, RelativeLayoutHelper
				.createSizedLayoutParams(180, 382, 300, 50, false));

		TextView zb = new TextView(context); // Z币的文本
		zb.setTag("zbTextView");
		zb.setTextSize(ScreenAdapter.scaleHeight(32)
				/ ScreenAdapter.getScaledDensity());
		zb.setTextColor(0xffffffff);
		zb.setGravity(Gravity.CENTER);
		successContent.addView(zb, RelativeLayoutHelper
				.createSizedLayoutParams(180, 432, 300, 50, false));

		Button okButton = new Button(context);
		okButton.setBackgroundResource(R.drawable.btn_login_success);
		okButton.setText("确定");
		okButton.setTag("okButton");
		okButton.setTextColor(0xffffffff);
		okButton.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		okButton.setGravity(Gravity.CENTER);
		successContent.addView(okButton, RelativeLayoutHelper
				.createSizedLayoutParams(10, 532, 326, 146, false));

		Button exitButton = new Button(context);
		exitButton.setBackgroundResource(R.drawable.btn_login_success);
		exitButton.setText("退出");
		exitButton.setTextColor(0xffffffff);
		exitButton.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		exitButton.setGravity(Gravity.CENTER);
		successContent.addView(exitButton, RelativeLayoutHelper
				.createSizedLayoutParams(330, 532, 326, 146, false));

		okButton.setFocusable(true);
		exitButton.setFocusable(true);

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK simply finishes the activity through exit(), leaving the session logged in.
				exit();
			}
		});
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument is true for a non-Znds (Weixin) session. It is read from
				// isLoginByZnds before the panel changes.
				LoginUtil.getInstance().logOut(LoginActivity.this,
						!isLoginByZnds);
				// Clearing both loaded flags forces fresh QR images the next time either QR panel
				// is shown.
				isLoadedQRZnds = false;
				isLoadedQRWeixin = false;
				hideLoginSuccess();
				showZnds();
			}
		});
		return success;
	}

	/**
	 * 自定义键盘输入界面
	 */
	private View initKeyBoardLoginView(Context context) {
		RelativeLayout keyboard = new RelativeLayout(context);
		keyboard.setBackgroundResource(R.drawable.skin);
		keyboard.setId(KEYBOARD_LOGIN_ACHERVIEW_ID);
		keyboard.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		TextView title = new TextView(context);
		title.setText("请输入账号信息");
		title.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.CENTER);
		keyboard.addView(title, RelativeLayoutHelper.createSizedLayoutParams(
				760, 60, 400, 60, false));

		// The last successfully used account and password are read back from prefs, where the
		// commit handler saved them, to prefill the fields.
		String oldusername = PrefsUtil.getString(MainActivity.getInstance(),
				"login_last_input_acc");
		String oldpassword = PrefsUtil.getString(MainActivity.getInstance(),
				"login_last_input_pas");

		final EditText editorUserName = new EditText(context);
		editorUserName.setId(EDITOR_TEXTVIEW_USERNAME);
		editorUserName.setTag("editorUserName");
		Drawable nameIcon = context.getResources().getDrawable(
				R.drawable.user_icon_name);
		// setCompoundDrawables draws the icon at its current bounds, so without setBounds it would
		// have zero size; here it is set to a 46x46 scaled square.
		nameIcon.setBounds(0, 0, ScreenAdapter.scaleWidth(46),
				ScreenAdapter.scaleHeight(46));
		editorUserName.setCompoundDrawables(nameIcon, null, null, null);
		editorUserName.setPadding(ScreenAdapter.scaleWidth(65), 0,
				ScreenAdapter.scaleWidth(65), 0);
		editorUserName
				.setCompoundDrawablePadding(ScreenAdapter.scaleWidth(20));
		editorUserName.setGravity(Gravity.CENTER_VERTICAL);
		// A field is prefilled only when a stored value exists; otherwise its hint shows.
		if (oldusername != null) {
			editorUserName.setText(oldusername);
		}
		editorUserName.setHint("请输入账号");
		editorUserName.setSingleLine(true);
		editorUserName.setHintTextColor(0xff28558e);
		editorUserName.setTextColor(0xff28558e);
		editorUserName.setTextSize(ScreenAdapter.scaleMin(36)
				/ ScreenAdapter.getScaledDensity());
		editorUserName.setBackgroundResource(R.drawable.btn_login_input);
		// D-pad down from the user name jumps to the password field, and setNextFocusUpId below
		// gives the reverse path.
		editorUserName.setNextFocusDownId(EDITOR_TEXTVIEW_PASSWORD);
		keyboard.addView(editorUserName,
				RelativeLayoutHelper.createSizedLayoutParams(485, 180, 632,
						172, false));

		final EditText editorPassword = new EditText(context);
		editorPassword.setId(EDITOR_TEXTVIEW_PASSWORD);
		Drawable psswordIcon = context.getResources().getDrawable(
				R.drawable.user_icon_key);
		psswordIcon.setBounds(0, 0, ScreenAdapter.scaleWidth(46),
				ScreenAdapter.scaleHeight(46));
		editorPassword.setCompoundDrawables(psswordIcon, null, null, null);
		editorPassword.setPadding(ScreenAdapter.scaleWidth(65), 0,
				ScreenAdapter.scaleWidth(65), 0);
		editorPassword
				.setCompoundDrawablePadding(ScreenAdapter.scaleWidth(20));
		editorPassword.setGravity(Gravity.CENTER_VERTICAL);
		if (oldpassword != null) {
			editorPassword.setText(oldpassword);
		}
		editorPassword.setHint("请输入密码");
		editorPassword.setSingleLine(true);
		// TEXT_VARIATION_PASSWORD needs TYPE_CLASS_TEXT in the same mask to mask the typed
		// characters.
		editorPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editorPassword.setHintTextColor(0xff28558e);
		editorPassword.setTextColor(0xff28558e);
		editorPassword.setTextSize(ScreenAdapter.scaleMin(36)
				/ ScreenAdapter.getScaledDensity());
		editorPassword.setBackgroundResource(R.drawable.btn_login_input);
		editorPassword.setNextFocusUpId(EDITOR_TEXTVIEW_USERNAME);
		keyboard.addView(editorPassword,
				RelativeLayoutHelper.createSizedLayoutParams(485, 330, 632,
						172, false));

		final Button commitButton = new Button(context);
		commitButton.setText("登录");
		commitButton.setTextColor(0xffffffff);
		commitButton.setTextSize(ScreenAdapter.scaleMin(40)
				/ ScreenAdapter.getScaledDensity());
		commitButton.setBackgroundResource(R.drawable.btn_login_confirm);
		// The button starts at x 1120, just right of the fields, which end at 485 + 632 = 1117.
		keyboard.addView(commitButton, RelativeLayoutHelper
				.createSizedLayoutParams(1120, 260, 272, 140, false));

		editorUserName.setFocusable(true);
		editorUserName.setFocusableInTouchMode(true);
		editorPassword.setFocusable(true);
		editorPassword.setFocusableInTouchMode(true);
		commitButton.setFocusable(true);

		// The activity's onKey consumes D-pad down on both views with an edge sound, since nothing
		// lies below them.
		editorPassword.setOnKeyListener(this);
		commitButton.setOnKeyListener(this);

		editorPassword
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean result = false;
						// Next, Done, Go and unspecified IME actions all end password entry the
						// same way.
						if (actionId == EditorInfo.IME_ACTION_NEXT
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
							// Focus moves first, so getCurrentFocus() below returns the commit
							// button, whose window token is used to hide the soft keyboard.
							commitButton.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							if (imm.isActive()
									&& getCurrentFocus() != null
									&& getCurrentFocus().getWindowToken() != null) {
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							// Returning true stops the IME's default handling of the action, such
							// as its own focus move.
							result = true;
						}
						return result;
					}
				});

		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				final String intputName = editorUserName.getText().toString();
				final String intputPassword = editorPassword.getText()
						.toString();
				// TextUtils.isEmpty treats both null and "" as missing, so a blank field shows a
				// toast and sends no request.
				if (TextUtils.isEmpty(intputName)
						|| TextUtils.isEmpty(intputPassword)) {
					CustomizeToast.toast(LoginActivity.this, "请完整输入用户名或密码!");
				} else {
					// Without a network only a toast is shown; loginByInput is not called.
					if (!NetworkUtils.getInstance().isNetworkAvailable(
							LoginActivity.this)) {
						CustomizeToast.toast(LoginActivity.this,
								"请链接网络后重试!");
					} else {

						LoginUtil.getInstance().loginByInput(intputName,
								intputPassword,
								new LoginUtilAbs.IUserInfoListener() {
									@Override
									public void onUserInfo(String username,
											String userId, String headUrl,
											boolean isLoginByZnds) {
										CustomizeToast.toast(
												LoginActivity.this, "登录成功!");
										// Both inputs are saved only after a successful login,
										// under the same keys that initKeyBoardLoginView reads.
										PrefsUtil.saveString(MainActivity
												.getInstance(),
												"login_last_input_acc",
												intputName);
										PrefsUtil.saveString(MainActivity
												.getInstance(),
												"login_last_input_pas",
												intputPassword);
										// This is set before showLoginSuccess for the same reason
										// as in onCreate. The keyboard and Znds panels are hidden
										// first so the summary is the only panel left with a true
										// flag.
										LoginActivity.this.isLoginByZnds = isLoginByZnds;
										hideKeyBoard();
										hideZnds();
										showLoginSuccess(username, headUrl);
										loadZb(userId);
									}

									@Override
									public void onNoUserInfo() {
										CustomizeToast.toast(
												LoginActivity.this, "登录失败!");
									}
								});
					}
				}
			}
		});

		return keyboard;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Arrow, confirm and back keys play their sounds here and then fall through to super,
		// except where the back branch returns early.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_ENTER:
			MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
			break;
		case KeyEvent.KEYCODE_BACK:
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
			// The summary is checked first, so back from it finishes the activity even though no
			// other panel is shown.
			if (isShowLoginSuccess) {
				exit();
				break;
			}

			// The overlays are checked before Znds because the Znds flag stays true beneath them;
			// this way back closes the overlay instead of leaving.
			if (isShowWeixin) {
				hideWeixin();
				showZnds();
				return true;
			}
			if (isShowKeyBoard) {
				hideKeyBoard();
				showZnds();
				return true;
			}
			// Back from the bare Znds panel hides it, which cancels its listener, before
			// finishing.
			if (isShowZnds) {
				hideZnds();
				exit();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示知能电视
	 */
	private void showZnds() {
		// Unlike the other show methods this one has no already-shown guard, so every call
		// refocuses the panel and restarts the Znds listener.
		View v = findViewById(ZNDS_ACHERVIEW_ID);

		if (v != null) {
			v.setVisibility(View.VISIBLE);
		} else {
			v = initZndsLoginView(this);
			rootView.addView(v, RelativeLayoutHelper.createLayoutParams(0, 0,
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		// Focus is requested on each show, so returning from an overlay puts focus back on the
		// Weixin button.
		v.findViewWithTag(
				"weixinButton").requestFocus();
		isShowZnds = true;

		// On a failed load nothing happens and the flag stays false, so the next showZnds fetches
		// the image again.
		if (!isLoadedQRZnds) {
			LoginUtil.getInstance().getZndsQRImage(
					new LoginUtilAbs.IRQImageLoadListener() {

						@Override
						public void onImageLoadFail(int requestCode) {
						}

						@Override
						public void onImageLoaded(
								LoginUtilAbs.QRImageType forType, Bitmap bm) {
							// An image that arrives after the panel was hidden is dropped, and the
							// listener is not started.
							if (isShowZnds) {

								LoginActivity.this.QRZndsImageView
										.setImageBitmap(bm);
								isLoadedQRZnds = true;

								listenerZnds();
							}
						}
					});
		} else {
			// A cached image means only the scan listener needs restarting.
			listenerZnds();
		}
	}

	/**
	 * 隐藏知能电视
	 */
	private void hideZnds() {
		// A hidden panel leaves both the view and the listener alone.
		if (isShowZnds) {
			View v = findViewById(ZNDS_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
			isShowZnds = false;
			LoginUtil.getInstance().cancelZndsBackgroundListenerTask();
		}
	}

	/**
	 * 显示微信扫码
	 */
	private void showWeixin() {
		// The Znds listener is stopped while the Weixin panel covers it; the Znds panel itself
		// stays visible and flagged.
		LoginUtil.getInstance().cancelZndsBackgroundListenerTask();
		if (!isShowWeixin) {
			View v = findViewById(WEIXIN_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			} else {
				v = initWeixinLoginView(this);
				rootView.addView(v, RelativeLayoutHelper.createLayoutParams(0,
						0, RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			v.findViewWithTag("backButton").requestFocus();
			isShowWeixin = true;

			if (!isLoadedQRWeixin) {
				LoginUtil.getInstance().getWeixinQRImage(
						MainActivity.getInstance(),
						new LoginUtilAbs.IRQImageLoadListener() {
							@Override
							public void onImageLoadFail(int requestCode) {

							}

							@Override
							public void onImageLoaded(
									LoginUtilAbs.QRImageType forType, Bitmap bm) {
								// Once the panel is still showing, listening starts whether or not
								// a bitmap came back. A null bitmap leaves the default image and
								// keeps isLoadedQRWeixin false, so the next show fetches it again.
								if (isShowWeixin) {
									if (bm != null) {
										QRWeixinImageView.setImageBitmap(bm);
										isLoadedQRWeixin = true;
									}
									listenerWeixin();
								}
							}
						});
			} else {
				listenerWeixin();
			}
		}
	}

	/**
	 * 隐藏微信扫码
	 */
	private void hideWeixin() {
		// The Weixin listener is cancelled only when the panel was actually shown.
		if (isShowWeixin) {
			View v = findViewById(WEIXIN_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
			isShowWeixin = false;

			LoginUtil.getInstance().cancelWeixinBackgroundListenerTask();
		}
	}

	/**
	 * 显示登录成功界面
	 */
	private void showLoginSuccess(String username, String headUrl) {
		// The guard means a second call while the summary is visible does not refresh its name or
		// head.
		if (!isShowLoginSuccess) {
			View v = findViewById(LOGIN_SUCCESS_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			} else {
				v = initLoginSuccessView(this);
				rootView.addView(v, RelativeLayoutHelper.createLayoutParams(0,
						0, RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
			}

			TextView titleTextView = v
					.findViewWithTag("titleTextView");
			// The title is reset on each show because the reused panel may carry text from a login
			// of the other type.
			titleTextView.setText(isLoginByZnds ? "ZNDS登录" : "微信登录");

			TextView userNameTextView = v
					.findViewWithTag("userNameTextView");
			userNameTextView.setText("用户名 : " + username);

			TextView zbTextView = v.findViewWithTag("zbTextView");
			// The Zb line is reset to 0 here; loadZb, where called, overwrites it later.
			zbTextView.setText("Z 币 : 0");

			final ImageView ivHead = v.findViewWithTag("headImageView");
			// For non-Znds sessions the head is loaded from headUrl and rounded before being
			// shown.
			if (!isLoginByZnds) { // 非知能电视登录
				ImageLoader2.getInstance().loadImage(headUrl, ivHead, new BitmapCallback() {
					@Override
					public void bitmapCallBack(Bitmap bitmap) {
						if (bitmap != null) {
							final Bitmap roundBitmap = ImageUtil.getRoundBitmap(bitmap);
							if (roundBitmap != null) {
								// The view is updated through runOnUiThread, so it is only touched
								// on the UI thread whatever thread the loader calls back on.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ivHead.setImageBitmap(roundBitmap);
									}
								});

							}
						}

					}
				});
			} else {
				// A Znds session restores the default head, replacing any round bitmap left from
				// an earlier Weixin login.
				ivHead.setImageResource(R.drawable.head_1);
			}

			// Focusing OK also means back or confirm acts on the summary rather than on a panel
			// underneath.
			v.findViewWithTag("okButton").requestFocus();
			isShowLoginSuccess = true;
		}
	}

	/**
	 * 隐藏登录成功界面
	 */
	private void hideLoginSuccess() {
		if (isShowLoginSuccess) {
			View v = findViewById(LOGIN_SUCCESS_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
			isShowLoginSuccess = false;
		}
	}

	/**
	 * 显示键盘输入
	 */
	private void showKeyBoard() {
		// The Znds listener is stopped while the keyboard panel is shown; showZnds restarts it
		// when the panel is closed.
		LoginUtil.getInstance().cancelZndsBackgroundListenerTask();
		if (!isShowKeyBoard) {
			View v = findViewById(KEYBOARD_LOGIN_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			} else {
				v = initKeyBoardLoginView(this);
				rootView.addView(v, RelativeLayoutHelper.createLayoutParams(0,
						0, RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			// Focus starts in the user name field on every show, not only on the first build.
			v.findViewWithTag(
					"editorUserName").requestFocus();
			isShowKeyBoard = true;
		}
	}

	/**
	 * 隐藏键盘输入
	 */
	private void hideKeyBoard() {
		if (isShowKeyBoard) {
			View v = findViewById(KEYBOARD_LOGIN_ACHERVIEW_ID);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
			isShowKeyBoard = false;
		}
	}

	/**
	 * 监听知能电视扫码登录情况
	 */
	private void listenerZnds() {
		// Any running listener is cancelled first, so repeated calls replace the task instead of
		// stacking callbacks.
		LoginUtil.getInstance().cancelZndsBackgroundListenerTask();
		LoginUtil.getInstance().loginByZndsQRImage(
				new LoginUtilAbs.IUserInfoListener() {
					@Override
					public void onUserInfo(String username, String userId,
							String headUrl, boolean isLoginByZnds) {
						CustomizeToast.toast(LoginActivity.this, "登录成功!");
						LoginActivity.this.isLoginByZnds = isLoginByZnds;
						hideZnds();
						showLoginSuccess(username, headUrl);
						// Only Znds QR logins fetch the Zb value after showing the summary.
						loadZb(userId);
					}

					@Override
					public void onNoUserInfo() {

					}
				});
	}

	/**
	 * 监听微信登陆情况
	 */
	private void listenerWeixin() {
		// Any earlier Weixin listener is cancelled before a new one is started, as in
		// listenerZnds.
		LoginUtil.getInstance().cancelWeixinBackgroundListenerTask();
		LoginUtil.getInstance().loginByWeiXin(this,
				new LoginUtilAbs.IUserInfoListener() {
					@Override
					public void onUserInfo(String username, String userId,
							String headUrl, boolean isLoginByZnds) {
						CustomizeToast.toast(LoginActivity.this, "登录成功!");
						LoginActivity.this.isLoginByZnds = isLoginByZnds;
						// Both panels are hidden because the Znds panel stays visible under the
						// Weixin overlay.
						hideWeixin();
						hideZnds();
						showLoginSuccess(username, headUrl);
					}

					@Override
					public void onNoUserInfo() {

					}
				});
	}

	/**
	 * 退出登录界面
	 */
	private void exit() {
		// Every way out of this screen, including after a successful login, reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 获取Z币情况
	 */
	private void loadZb(final String userId) {
		LoginUtil.getInstance().getZB(userId,
				new LoginUtilAbs.IZBListener() {
					@Override
					public void onGetZbFail() {

					}

					@Override
					public void onGetZB(String zb) {
						// The text is updated only if the summary is still showing when the value
						// arrives; a failed fetch leaves "Z 币 : 0".
						if (isShowLoginSuccess) {
							TextView target = rootView
									.findViewWithTag("zbTextView");
							target.setText("Z 币 : " + zb);
						}
					}
				});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the view's default handling and the activity's
		// onKeyDown are skipped for it.
		boolean result = true;
		// This listener is set on the Weixin back button, the password field and the commit
		// button; only the back button carries this tag.
		if (isShowWeixin && v.getTag() != null
				&& v.getTag().equals("backButton")) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_BACK) {
				// Center and enter reach the button's click, and back reaches onKeyDown, which
				// closes the Weixin panel.
				result = false;
			} else {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
			}

		} else {
			// Down is consumed with the edge sound, since nothing is focusable below these views.
			// All other keys pass on to normal focus handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
			} else {
				result = false;
			}

		}
		return result;
	}
}
