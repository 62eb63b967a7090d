/*
 * Serves as the single entry point an app uses to reach a remote comment service. register stores
 * the app credentials and a Config; the first getInstance then builds one shared instance that
 * decodes tinted icon assets, keeps a persistent per-install UUID and restores a saved access
 * token from SharedPreferences. Most API methods build a parameter map starting with client_id,
 * wrap it in an anonymous CyanRequest subclass aimed at a Constants.CyanAPIUrl address, and hand
 * it to an HttpExcuter whose listener receives the parsed response. SSO login writes its token to
 * the same preferences that getInstance reads and logOut clears. register must run before the
 * first getInstance, because icon loading reads config.ui and config.login.
 */
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.activity.OAuthActivity;
import com.sohu.cyan.android.sdk.entity.AccessToken;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequest;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.HttpExcuter;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.CommentShareResp;
import com.sohu.cyan.android.sdk.http.response.ScoreCommentsResp;
import com.sohu.cyan.android.sdk.http.response.ScoreResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.TopicsCountResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;
import com.sohu.cyan.android.sdk.ui.cmttoolbar.CommentBtn;
import com.sohu.cyan.android.sdk.ui.cmttoolbar.CountView;
import com.sohu.cyan.android.sdk.ui.cmttoolbar.TextButton;
import com.sohu.cyan.android.sdk.ui.cmttoolbar.ToolBarLayout;
import com.sohu.cyan.android.sdk.util.CollectionUtil;
import com.sohu.cyan.android.sdk.util.HmacSha1;
import com.sohu.cyan.android.sdk.util.ImageUtil;
import com.sohu.cyan.android.sdk.util.Constants;
import com.sohu.cyan.android.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds two kinds of state. Static state is shared by every caller: credentials, config and
 * decoded icons. Per-session state lives on the one singleton that getInstance returns: token,
 * account and cached user info.
 */
public class CyanSdk {

	/**
	 * Set only by register. APP_ID goes out as client_id on most requests, and APP_KEY is the HMAC
	 * key for the SSO sign parameter.
	 */
	public static String APP_ID;
	public static String APP_KEY;
	public static String REDIRECT_URL;

	// 工具栏中各控件的id
	public static final int COUNT_VIEW_ID = 9001;
	public static final int TEXT_VIEW_ID = 9002;
	public static final int SHARE_TITLE_ID = 9003;
	public static final int COMMENT_BTN_ID = 9004;

	/**
	 * Created lazily under the class lock in getInstance and never reset, so every later call
	 * returns this same object.
	 */
	private static CyanSdk cyanSdk;

	/**
	 * Must be set by register before the first getInstance, because initPicResource reads the
	 * config.ui colors and config.login.SSO_Assets_ICon.
	 */
	public static Config config;

	/**
	 * Overwritten on every getInstance call, so toasts, preferences and views built by this object
	 * use the most recently passed context.
	 */
	private Context context;
	private AccountInfo accountInfo;
	/**
	 * Restored from the "accesstoken" preferences by getInstance, set by a successful SSO login or
	 * by setAccessToken, and cleared by logOut. submitComment, getUserInfo, getUserNewReply and
	 * shareComment throw CE_NOT_LOGIN while it is null.
	 */
	private AccessToken accessToken;
	/**
	 * Generated once per install and kept under the "uuid" preference, so the same value survives
	 * restarts.
	 */
	private String uuid;
	/**
	 * Cache filled by the first successful getUserInfo and cleared by logOut. A failed fetch
	 * leaves it null, so the next call retries.
	 */
	private UserInfoResp userInfo;

	/**
	 * Created once together with the singleton; logOut uses it to flush cookie removal.
	 */
	private CookieSyncManager cookieSyncManager;

	/**
	 * Decoded once from assets by initPicResource. Most of these Bitmaps are recolored with
	 * config.ui colors before they are stored.
	 */
	public static Bitmap ico01, ico03, ico05, ico07, ico09, ico11;
	public static Drawable ico14, ico16, ico18, ico19;
	public static Bitmap ico20, ico21;
	public static Drawable ico22;
	public static Bitmap ico23, ico24;
	public static Drawable ico27, ico28, ico29,ico30,ico31;
	public static Bitmap ico32, ico33;
	public static Drawable ico34;
	public static Drawable ico35;

	/**
	 * Maps a vote direction to the action_type that commentAction sends: DING sends 1 and CAI
	 * sends 2.
	 */
	public static enum CommentActionType {
		DING(1), CAI(2);

		CommentActionType(int v) {
			this.value = v;
		}

		private int value;

		public int getValue() {
			return value;
		}

	}

	/**
	 * Both startAuthorize overloads pass this to startActivityForResult as the request code, so
	 * the caller's onActivityResult can match on it.
	 */
	public static int OAUTH_RESULT_CODE = 60001;

	private static File sdDir;
	private static File tempDir;
	static {
		/**
		 * 获取SD卡的状态 android.os.Environment.getExternalStorageState()
		 * 当SD卡存在或者还可以承受的时候，我们就把状态获取过来，用于比较
		 * android.os.Environment.MEDIA_MOUNTED
		 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Only when external storage is mounted are sdDir and tempDir set, to the directory
			// "cyan" under the storage root; otherwise both stay null.
			sdDir = Environment.getExternalStorageDirectory();
			String fileName = sdDir.getAbsolutePath() + "/cyan";
			tempDir = new File(fileName);
			tempDir.deleteOnExit();
			tempDir.mkdirs();
		}

	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CyanSdk(Context context) {
		this.context = context;
	}

	/**
	 * Stores the credentials and config first and validates afterwards, so a thrown CyanException
	 * still leaves the new values in place. String.valueOf turns a null argument into the text
	 * "null", not null.
	 */
	public static void register(String appId, String appKey, String redirect_url,Config config)
			throws CyanException {
		CyanSdk.APP_ID = String.valueOf(appId);
		CyanSdk.APP_KEY = String.valueOf(appKey);
		CyanSdk.REDIRECT_URL = String.valueOf(redirect_url);
		CyanSdk.config = config;
		// With SSO login on, both the asset icon name and the login activity class are required.
		if (CyanSdk.config.login.SSOLogin) {
			if (CyanSdk.config.login.SSO_Assets_ICon == null
					|| CyanSdk.config.login.loginActivityClass == null)
				throw new CyanException("设置错误，请重新配置Config",
						CyanException.CONFIG_EXCEPTION);
		}
		// With custom OAuth login on, at least one of the two button listeners must be set; either
		// one alone passes.
		if (CyanSdk.config.login.Custom_oauth_login) {
			if (CyanSdk.config.login.QQ_btn_listerner == null
					&& CyanSdk.config.login.SINA_btn_listerner == null)
				throw new CyanException("设置错误，请重新配置Config",
						CyanException.CONFIG_EXCEPTION);
		}
	}

	/**
	 * The first call creates the singleton, decodes the icons, creates the cookie sync manager and
	 * loads or creates the UUID. All of this happens inside the class lock, so concurrent first
	 * calls build only one instance. Every call then reloads the saved token outside the lock and
	 * swaps in the given context.
	 */
	public static CyanSdk getInstance(Context context) {
		SharedPreferences pref;
		synchronized (CyanSdk.class) {
			if (cyanSdk == null) {
				cyanSdk = new CyanSdk(context);
				initPicResource(context);
				cyanSdk.cookieSyncManager = CookieSyncManager
						.createInstance(context);
				// contains is checked instead of trusting the default value. A fresh install
				// therefore gets one random UUID, written with commit, and later launches read
				// that same value back.
				pref = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
				if (pref.contains("uuid")) {
					cyanSdk.uuid = pref.getString("uuid", "");
				} else {
					cyanSdk.uuid = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("uuid", cyanSdk.uuid);
					editor.commit();
				}
			}
		}
		// When no token is saved, the current accessToken field is left untouched, so a token set
		// through setAccessToken survives later getInstance calls.
		pref = context.getSharedPreferences("accesstoken", Context.MODE_PRIVATE);
		if (pref.contains("access_token")) {
			cyanSdk.accessToken = new AccessToken();
			cyanSdk.accessToken.access_token = pref.getString(
					"access_token", "");
			// expired_in falls back to 0 if only access_token was stored.
			cyanSdk.accessToken.expired_in = pref.getLong("expired_in", 0);
		}
		cyanSdk.context = context;

		return cyanSdk;
	}

	/**
	 * Sets the token only in memory. Unlike SSO login it is not written to preferences, so a later
	 * getInstance that finds a saved token replaces it.
	 */
	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken(){
		return this.accessToken;
	}
	
	public String getUUID()
	{
		return uuid;
	}
	
	/**
	 * Stores the account and immediately starts SSO login with it. callBack hears the outcome only
	 * if the request is actually sent.
	 */
	public void setAccountInfo(AccountInfo accountInfo, final CallBack callBack) {
		this.accountInfo = accountInfo;
		this.loginSSO(callBack);
	}

	public AccountInfo getAccountInfo() {
		return this.accountInfo;
	}

	/**
	 * Needs a non-null account with a non-blank isv_refer_id and nickname; otherwise it only shows
	 * a toast and never calls callBack. On success the returned token becomes the session token
	 * and is committed to the "accesstoken" preferences that getInstance later restores.
	 */
	private void loginSSO(final CallBack callBack) {
		HttpExcuter<AccessToken> excuter;
		if (accountInfo == null || !StringUtil.isNotBlank(accountInfo.isv_refer_id)
				|| !StringUtil.isNotBlank(accountInfo.nickname)) {
			Toast.makeText(context, "用户信息不完整", Toast.LENGTH_SHORT).show();
		} else {
			// A TreeMap keeps the parameters ordered by key name.
			Map<String, String> params = new TreeMap<String, String>();
			params.put("client_id", CyanSdk.APP_ID);
			params.put("isv_user_id", accountInfo.isv_refer_id);
			params.put("nickname", accountInfo.nickname);
			params.put("img_url", accountInfo.img_url);
			params.put("profile_url", accountInfo.profile_url);
			// The sign is an HMAC-SHA1 keyed with APP_KEY over isv_refer_id, nickname and the
			// current time in milliseconds, joined by underscores. For id "u1", nickname "nick"
			// and time 1700, the signed text is "u1_nick_1700".
			long timestamp = System.currentTimeMillis();
			params.put("sign", HmacSha1.hmacSha1(accountInfo.isv_refer_id + "_"
					+ accountInfo.nickname + "_" + timestamp, APP_KEY));

			String url = Constants.CyanAPIUrl.SSO_TOKEN;
			excuter = new HttpExcuter<AccessToken>(new CyanRequest<AccessToken>(url, params,
					CyanRequest.RequestType.POST) {
			}, new CyanRequestListener<AccessToken>() {

				@Override
				public void onRequestSucceeded(AccessToken result) {
					// The token is set in memory and committed to preferences before
					// callBack.success runs, so the saved copy already exists when the caller
					// continues.
					CyanSdk.this.accessToken = result;
					SharedPreferences.Editor editor = context.getSharedPreferences(
							"accesstoken", Context.MODE_PRIVATE).edit();
					editor.putString("access_token", result.access_token);
					editor.putLong("expired_in", result.expired_in);
					editor.commit();
					callBack.success();

				}

				@Override
				public void onRequestFailed(CyanException exception) {
					callBack.error(exception);
				}
			});
			excuter.execute();
		}
	}

	/**
	 * 动态查看评论,即查看所有评论的入口，在appToolbar中的评论（散号入口） 或者通过每条新闻中的toolbar点击评论
	 * 
	 * @param topicSourceId
	 * @param topicTitle
	 * @param context
	 */
	public void viewComment(String topicSourceId, String topicTitle,
			Context context) {

		// Starts the comment list screen, passing the source id and title as extras named
		// topicSourceId and topicTitle.
		Intent intent = new Intent(context, CyanCommentActivity.class);
		intent.putExtra("topicSourceId", topicSourceId);
		intent.putExtra("topicTitle", topicTitle);
		context.startActivity(intent);
	}

	/**
	 * 将CyanSdk的ToolBar加入Activity
	 * 
	 * @param activity
	 * @param topicSourceId
	 * @param topicTitle
	 * @param topicUrl
	 */
	public void addCommentToolbar(Activity activity, String topicSourceId,
			String topicTitle, String topicUrl) {
		ViewGroup frameContent;

		// Takes the first child of the content frame, which is the root view given to
		// setContentView, so the content view must already be set. The toolbar is then added
		// inside that root, not beside it.
		frameContent = activity.findViewById(android.R.id.content);
		frameContent = (ViewGroup) frameContent.getChildAt(0);

		addCommentToolbar(frameContent, topicSourceId, topicTitle, topicUrl);
	}

	/**
	 * 新闻中加入CYan的ToolBar
	 * 
	 * @param root
	 * @param topicSourceId
	 * @param topicTitle
	 * @param topicUrl
	 */

	public void addCommentToolbar(ViewGroup root, String topicSourceId,
			String topicTitle, String topicUrl) {

		// The root's context is cast to Activity, so root must belong to an Activity-hosted
		// layout; any other context type throws ClassCastException here.
		LinearLayout containar = getToolBar(
				(Activity) root.getContext(), topicSourceId, topicTitle,
				topicUrl);

		// Only RelativeLayout and LinearLayout roots receive the toolbar. For any other ViewGroup
		// the toolbar is built but never attached.
		if (root instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Pinning to the bottom and left with MATCH_PARENT width stretches the bar along the
			// bottom edge, above the existing children.
			layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			root.addView(containar, layoutparam);
		}

		// In a LinearLayout the bar is appended after the existing children, with its own gravity
		// set to bottom.
		if (root instanceof LinearLayout) {
			containar.setGravity(Gravity.BOTTOM);
			root.addView(containar, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	/**
	 * 获取评论按钮，可加入到自定义的toolbar中,点击可以直接动态查看评论
	 * 
	 * @param topicSourceId
	 * @param topicTitle
	 * @return
	 */
	public RelativeLayout getCommentBtn(final String topicSourceId,
			String topicTitle) {

		// Uses the singleton's context, which is the one from the latest getInstance call, not an
		// argument.
		RelativeLayout layout = new RelativeLayout(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);

		CommentBtn btn = new CommentBtn(context, topicSourceId, topicTitle);
		final CountView countText = new CountView(context);
		btn.addView(countText);
		layout.addView(btn);

		// Loads the topic with zero sizes and a null category and style, only to read its comment
		// total. On success result.cmt_sum is written into the count view without checking
		// error_code; on failure a network toast is shown.
		loadTopic(topicSourceId, "", topicTitle, null, 0, 0, null, 0, 0,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp result) {
						countText.setText(String.valueOf(result.cmt_sum));
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						Toast.makeText(context, "网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
					}
				});

		// The click listener is bound straight away, whether or not the count load has finished.
		btn.bindClickListener(topicSourceId, topicTitle);

		return layout;
	}

	/**
	 * 获取输入框，可加入到自定义的toolbar，点击可以发表评论
	 * 
	 * @param topicSourceId
	 * @param topicTitle
	 * @return
	 */
	public TextButton getInputBox(String topicSourceId, String topicTitle) {
		// Unlike getCommentBtn, the click listener is bound only after loadTopic succeeds, because
		// it needs the server's topic_id. Until then, or if loading fails, the returned button has
		// no listener from this method.
		final TextButton btn = new TextButton(context, topicSourceId, topicTitle);

		loadTopic(topicSourceId, "", topicTitle, null, 0, 0, null, 0, 0,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp result) {
						btn.bindCLickListener(result.topic_id);
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						Toast.makeText(context, "网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
					}
				});

		return btn;
	}

	/*******************************************************************
	 * ********************************************************* ***************
	 * API（Application Programming Interface）提供给SDK开发者使用采用最基础的API 使开发者定制
	 * 自己的ToolBar，或者原生的ToolBar
	 *******************************************************************
	 * ********************************************************* ***************
	 * **********
	 */

	/**
	 * 定制获取评论列表
	 * 
	 * @param topicSourceId
	 * @param topicUrl
	 * @param topicTitle
	 * @param categoryId
	 * @param pageSize
	 * @param hotSize
	 * @param style
	 * @param depth
	 * @param subSize
	 * @param listener
	 */
	public void loadTopic(String topicSourceId, String topicUrl,
			String topicTitle, String categoryId, int pageSize, int hotSize,
			String style, int depth, int subSize,
			CyanRequestListener<TopicLoadResp> listener) {
		// categoryId and style may be null and are still put in the map, while topic_source_id is
		// added only when it is non-blank.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);

		if (StringUtil.isNotBlank(topicSourceId))
			params.put("topic_source_id", topicSourceId);

		// A blank topicUrl is replaced by a single space, so topic_url is always present.
		if (StringUtil.isBlank(topicUrl))
			topicUrl = " ";
		params.put("topic_url", topicUrl);
		params.put("topic_title", topicTitle);

		params.put("topic_category_id", categoryId);

		params.put("page_size", String.valueOf(pageSize));

		params.put("hot_size", String.valueOf(hotSize));

		params.put("style", style);

		params.put("depth", String.valueOf(depth));

		params.put("sub_size", String.valueOf(subSize));

		String url = Constants.CyanAPIUrl.TOPIC_LOAD;
		CyanRequest<TopicLoadResp> request = new CyanRequest<TopicLoadResp>(url,
				params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<TopicLoadResp> excuter = new HttpExcuter<TopicLoadResp>(
				request, listener);
		excuter.execute();
	}

	/**
	 * 获取指定的topic评论总数.
	 * 
	 * @param topicSourceIds
	 *            topicSourceId列表
	 * @param topicUrls
	 *            topicUrl列表
	 * @param topicIds
	 *            topicId列表
	 * @param listener
	 *            回调
	 */
	public void getCommentCount(List<String> topicSourceIds,
			List<String> topicUrls, List<Long> topicIds,
			CyanRequestListener<TopicsCountResp> listener) {
		// Fails fast without a network call when all three lists are empty: it shows a toast, then
		// calls onRequestFailed synchronously with CE_PARAM_FORMAT_ERROR.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		if (CollectionUtil.isEmpty(topicSourceIds)
				&& CollectionUtil.isEmpty(topicUrls)
				&& CollectionUtil.isEmpty(topicIds)) {
			Toast.makeText(context, "参数错误，topicSourceId,topicUrl,topicId不能同时为空",Toast.LENGTH_SHORT).show();
			listener.onRequestFailed(new CyanException("params error",
					CyanException.CE_PARAM_FORMAT_ERROR));
			return;
		}

		// Each non-empty list goes through CollectionUtil.join with a comma separator into one
		// parameter. Several lists may be sent together in the same request.
		if (CollectionUtil.isNotEmpty(topicIds))
			params.put("topic_id", CollectionUtil.join(topicIds, ","));

		if (CollectionUtil.isNotEmpty(topicUrls))
			params.put("topic_url", CollectionUtil.join(topicUrls, ","));

		if (CollectionUtil.isNotEmpty(topicSourceIds))
			params.put("topic_source_id", CollectionUtil.join(topicSourceIds, ","));

		String url = Constants.CyanAPIUrl.TOPIC_COUNT;
		CyanRequest<TopicsCountResp> request = new CyanRequest<TopicsCountResp>(
				url, params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<TopicsCountResp> excuter = new HttpExcuter<TopicsCountResp>(
				request, listener);
		excuter.execute();
	}

	/**
	 * 获取某个topic的评论总数
	 * 
	 * @param topicSourceId
	 *            topicSourceId
	 * @param topicUrl
	 *            topicUrl
	 * @param topicId
	 *            topicId
	 * @param listener
	 *            回调
	 */
	public void getCommentCount(String topicSourceId, String topicUrl,
			long topicId, final CyanRequestListener<TopicCountResp> listener) {
		// Routes to one of two endpoints and reshapes the answer into a TopicCountResp whose count
		// is the topic's cmt_sum.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);

		// A positive topicId takes precedence over topicSourceId and topicUrl; the comment list is
		// then requested with all sizes zero, only to read cmt_sum. With topicId 0 or less, at
		// least one of topicSourceId or topicUrl must be non-blank. Otherwise the listener fails
		// synchronously with CE_PARAM_FORMAT_ERROR.
		if (topicId > 0) {
			this.getTopicComments(topicId, 0, 0, null, 0, 0,
					new CyanRequestListener<TopicCommentsResp>() {

						@Override
						public void onRequestSucceeded(TopicCommentsResp result) {
							// A response can arrive as a success yet carry an error_code above
							// zero. That case is turned into onRequestFailed with the server's
							// message and code, so callers see a single failure path.
							if (result.error_code > 0) {
								listener.onRequestFailed(new CyanException(
										result.error_msg, result.error_code));
								return;
							}
							TopicCountResp countResult = new TopicCountResp();
							countResult.count = result.cmt_sum;
							listener.onRequestSucceeded(countResult);
						}

						@Override
						public void onRequestFailed(CyanException exception) {
							listener.onRequestFailed(exception);
						}
					});
		} else {
			if (StringUtil.isNotBlank(topicSourceId)
					|| StringUtil.isNotBlank(topicUrl))
				this.loadTopic(topicSourceId, topicUrl, "", null, 0, 0, null,
						0, 0, new CyanRequestListener<TopicLoadResp>() {

							@Override
							public void onRequestSucceeded(TopicLoadResp result) {
								// Same conversion as the topicId branch: a positive error_code in
								// a successful load becomes a failure before any count is built.
								if (result.error_code > 0) {
									listener.onRequestFailed(new CyanException(
											result.error_msg, result.error_code));
									return;
								}

								TopicCountResp countResult = new TopicCountResp();
								countResult.count = result.cmt_sum;
								listener.onRequestSucceeded(countResult);
							}

							@Override
							public void onRequestFailed(CyanException exception) {
								listener.onRequestFailed(exception);
							}
						});
			else
				listener.onRequestFailed(new CyanException("params error",
						CyanException.CE_PARAM_FORMAT_ERROR));
		}
	}

	/**
	 * 评论列表
	 * 
	 * @param topicId
	 * @param pageSize
	 * @param pageNo
	 * @param hotWeight
	 * @param depth
	 * @param subSize
	 * @param listener
	 */

	public void getTopicComments(long topicId, int pageSize, int pageNo,
			String hotWeight, int depth, int subSize,
			CyanRequestListener<TopicCommentsResp> listener) {
		// Every number is sent, including 0 for page_size, page_no, depth and sub_size. hotWeight
		// goes out as the style parameter even when it is null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		params.put("topic_id", String.valueOf(topicId));

		params.put("page_size", String.valueOf(pageSize));

		params.put("page_no", String.valueOf(pageNo));

		params.put("style", hotWeight);

		params.put("depth", String.valueOf(depth));

		params.put("sub_size", String.valueOf(subSize));

		String url = Constants.CyanAPIUrl.TOPIC_COMMENTS;
		CyanRequest<TopicCommentsResp> request = new CyanRequest<TopicCommentsResp>(
				url, params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<TopicCommentsResp> excuter = new HttpExcuter<TopicCommentsResp>(
				request, listener);
		excuter.execute();
	}

	/**
	 * 顶或者踩一个评论,可用于支持和反对功能.
	 * 
	 * @param topicId
	 * @param commentId
	 * @param actionType
	 * @param listener
	 */
	public void commentAction(long topicId, long commentId,
			CommentActionType actionType,
			CyanRequestListener<CommentActionResp> listener) {
		// actionType must not be null, because its getValue result builds action_type.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);

		params.put("topic_id", String.valueOf(topicId));

		params.put("comment_id", String.valueOf(commentId));

		params.put("action_type", String.valueOf(actionType.getValue()));

		String url = Constants.CyanAPIUrl.COMMENT_ACTION;
		CyanRequest<CommentActionResp> request = new CyanRequest<CommentActionResp>(
				url, params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<CommentActionResp> executer = new HttpExcuter<CommentActionResp>(
				request, listener);
		executer.execute();
	}

	/**
	 * 回复列表
	 * 
	 * @param topicId
	 * @param commentId
	 * @param pageSize
	 * @param pageNo
	 * @param listener
	 */
	public void commentReplies(long topicId, long commentId, int pageSize,
			int pageNo, CyanRequestListener<CommentReplyResp> listener) {
		// Requests one page of replies under a single comment; page_no and page_size go out
		// exactly as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		params.put("topic_id", String.valueOf(topicId));
		params.put("comment_id", String.valueOf(commentId));
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(pageSize));

		String url = Constants.CyanAPIUrl.COMMENT_REPLIES;
		CyanRequest<CommentReplyResp> request = new CyanRequest<CommentReplyResp>(
				url, params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<CommentReplyResp> excuter = new HttpExcuter<CommentReplyResp>(
				request, listener);
		excuter.execute();
	}

	/**
	 * 根据topicId/topicSourceId/topicUrl 获取评分
	 * 
	 * @param topicId
	 * @param topicSourceId
	 * @param topicUrl
	 * @param simple
	 *            是否只是一个简单的简单返回
	 * @param listener
	 */
	public void getScore(long topicId, String topicSourceId, String topicUrl,
			boolean simple, CyanRequestListener<ScoreResp> listener) {
		// Any mix of the three identifiers can be sent: topic_id only when positive, the strings
		// only when non-blank. If none qualify, the request still goes out with just client_id and
		// simple.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);

		if (topicId > 0)
			params.put("topic_id", String.valueOf(topicId));

		if (StringUtil.isNotBlank(topicSourceId))
			params.put("topic_source_id", topicSourceId);

		if (StringUtil.isNotBlank(topicUrl))
			params.put("topic_url", topicUrl);

		// The boolean is sent as the text "true" or "false".
		params.put("simple", String.valueOf(simple));

		String url = Constants.CyanAPIUrl.GET_SCORE;
		CyanRequest<ScoreResp> request = new CyanRequest<ScoreResp>(url,
				params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<ScoreResp> excuter = new HttpExcuter<ScoreResp>(request,
				listener);
		excuter.execute();
	}

	/**
	 * 获取最新的评分评论
	 * 
	 * @param topicId
	 * @param topicSourceId
	 * @param topicUrl
	 * @param count
	 * @param listener
	 */
	public void latestScoreComments(long topicId, String topicSourceId,
			String topicUrl, int count,
			CyanRequestListener<ScoreCommentsResp> listener) {
		// Same identifier rules as getScore; count is always sent, even when it is 0.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);

		if (topicId > 0)
			params.put("topic_id", String.valueOf(topicId));

		if (StringUtil.isNotBlank(topicSourceId))
			params.put("topic_source_id", topicSourceId);

		if (StringUtil.isNotBlank(topicUrl))
			params.put("topic_url", topicUrl);

		params.put("count", String.valueOf(count));

		String url = Constants.CyanAPIUrl.LATEST_SCORE_COMMENTS;
		CyanRequest<ScoreCommentsResp> request = new CyanRequest<ScoreCommentsResp>(
				url, params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<ScoreCommentsResp> excuter = new HttpExcuter<ScoreCommentsResp>(
				request, listener);
		excuter.execute();
	}

	/***
	 * 启动外域认证
	 * @param platformId
	 * @param activity
	 */
	public void startAuthorize(int platformId, Activity activity) {
		// Opens OAuthActivity for a result, passing the platform id and the OAuth code URL as
		// extras. The outcome comes back to the activity's onActivityResult with
		// OAUTH_RESULT_CODE.
		Intent intent = new Intent(activity, OAuthActivity.class);
		intent.putExtra("platform_id", platformId);
		intent.putExtra("url", Constants.CyanAPIUrl.OAUTH_CODE);
		activity.startActivityForResult(intent, OAUTH_RESULT_CODE);
	}

	/**
	 * Same as the other overload, but without a platform_id extra.
	 */
	public void startAuthorize( Activity activity) {
		Intent intent = new Intent(activity, OAuthActivity.class);
		intent.putExtra("url", Constants.CyanAPIUrl.OAUTH_CODE);
		activity.startActivityForResult(intent, OAUTH_RESULT_CODE);
	}

	/**
	 * 匿名用户发表评论， 所谓匿名用户，就是没有经过外域认证的用户，搜狐畅言通过accessToken来区分每一个用户的。
	 * 所以匿名用户每次accessToken都会发生变化。请把此accessToken存储在固定的地方。
	 * 
	 * @param topicId
	 * @param content
	 * @param replyId
	 * @param attachmentUrls
	 * @param appType
	 * @param score
	 * @param metadata
	 * @param accessToken
	 * @param listener
	 * @throws CyanException
	 */
	public void anonymousSubmitComment(long topicId, String content,
			long replyId, String attachmentUrls, int appType, float score,
			String metadata, String accessToken,
			CyanRequestListener<SubmitResp> listener) throws CyanException {

		// Only a null token is rejected here. The token is the caller's own, not the stored
		// session token, and appType is sent unchanged, even when it is 0.
		if (accessToken == null) {
			throw new CyanException("error accesstoken",
					CyanException.CE_ERROR_ACCESSTOKEN);
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("client_id", CyanSdk.APP_ID);
		params.put("topic_id", String.valueOf(topicId));
		params.put("content", content);
		params.put("reply_id", String.valueOf(replyId));
		if (StringUtil.isNotBlank(attachmentUrls))
			params.put("attachment_urls", attachmentUrls);
		// score passes through String.valueOf(float), so 4 becomes "4.0".
		params.put("cmt_score", String.valueOf(score));
		if (StringUtil.isNotBlank(metadata))
			params.put("cmt_metadata", metadata);
		params.put("app_type", String.valueOf(appType));
		params.put("access_token", accessToken);

		String url = Constants.CyanAPIUrl.SUBMIT_COMMENT;
		CyanRequest<SubmitResp> request = new CyanRequest<SubmitResp>(url,
				params, CyanRequest.RequestType.POST) {
		};
		HttpExcuter<SubmitResp> excuter = new HttpExcuter<SubmitResp>(request,
				listener);
		excuter.execute();
	}

	/**
	 * 已登录用户发表评论，appType为0时按42提交
	 * 
	 * @param topicId
	 * @param content
	 * @param replyId
	 * @param attachmentUrls
	 * @param appType
	 * @param score
	 * @param metadata
	 * @param listener
	 * @throws CyanException
	 */
	public void submitComment(long topicId, String content, long replyId,
			String attachmentUrls, int appType, float score, String metadata,
			CyanRequestListener<SubmitResp> listener) throws CyanException {

		// Needs a logged-in session; the stored token's access_token string is what gets sent.
		if (accessToken == null) {
			throw new CyanException("您还未登录", CyanException.CE_NOT_LOGIN);
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("client_id", CyanSdk.APP_ID);
		params.put("topic_id", String.valueOf(topicId));
		params.put("content", content);
		params.put("reply_id", String.valueOf(replyId));
		if (StringUtil.isNotBlank(attachmentUrls))
			params.put("attachment_urls", attachmentUrls);
		params.put("cmt_score", String.valueOf(score));
		if (StringUtil.isNotBlank(metadata))
			params.put("cmt_metadata", metadata);
		// An appType of 0 is replaced by 42 before sending. For example, appType 0 sends app_type
		// "42", while 3 sends "3".
		appType = appType == 0 ? 42 : appType;
		params.put("app_type", String.valueOf(appType));//appType=0，默认发表评论
		params.put("access_token", accessToken.access_token);

		String url = Constants.CyanAPIUrl.SUBMIT_COMMENT;
		CyanRequest<SubmitResp> request = new CyanRequest<SubmitResp>(url,
				params, CyanRequest.RequestType.POST) {
		};
		HttpExcuter<SubmitResp> excuter = new HttpExcuter<SubmitResp>(request,
				listener);
		excuter.execute();
	}

	/**
	 * 附件上传
	 * 
	 * @param file
	 * @param listener
	 */
	public void attachUpload(File file,
			CyanRequestListener<AttachementResp> listener) throws CyanException {
		// This request carries no client_id or token, only type=json and the file. The file
		// reaches the CyanRequest constructor with the field name "file".
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "json");

		String url = Constants.CyanAPIUrl.UPLOAD_ATTACH;
		CyanRequest<AttachementResp> request = new CyanRequest<AttachementResp>(
				url, params, file, "file") {
		};
		HttpExcuter<AttachementResp> excuter = new HttpExcuter<AttachementResp>(
				request, listener);
		excuter.execute();
	}

	/**
	 * 获取用户头像等信息
	 * 
	 * @param listener
	 * @throws CyanException
	 */
	public void getUserInfo(final CyanRequestListener<UserInfoResp> listener)
			throws CyanException {

		if (accessToken == null) {
			throw new CyanException("您还未登录", CyanException.CE_NOT_LOGIN);
		}

		// After the first success the result is cached, so later calls answer from userInfo
		// without a request until logOut clears it. The token check still runs first, so a cached
		// value is never returned without a session token.
		if (userInfo == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("client_id", CyanSdk.APP_ID);
			params.put("access_token", accessToken.access_token);

			String url = Constants.CyanAPIUrl.USER_INFO;
			CyanRequest<UserInfoResp> request = new CyanRequest<UserInfoResp>(
					url, params, CyanRequest.RequestType.GET) {
			};
			HttpExcuter<UserInfoResp> excuter = new HttpExcuter<UserInfoResp>(
					request, new CyanRequestListener<UserInfoResp>() {

						@Override
						public void onRequestSucceeded(UserInfoResp result) {
							// Only successes are cached; failures pass straight through to the
							// caller's listener.
							userInfo = result;
							listener.onRequestSucceeded(result);
						}

						@Override
						public void onRequestFailed(CyanException exception) {
							listener.onRequestFailed(exception);
						}
					});
			excuter.execute();
		} else {
			// The cached path calls the listener directly on the calling thread, before this
			// method returns.
			listener.onRequestSucceeded(userInfo);
		}

	}

	/**
	 * 获取匿名用户的信息
	 * 
	 * @param listener
	 */
	public void getAnonymousUserInfo(
			final CyanRequestListener<UserInfoResp> listener) throws CyanException {

		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		// Uses the anonymous token from config.comment, not the session token, and caches nothing,
		// so every call makes a request.
		params.put("access_token", config.comment.anonymous_token);

		String url = Constants.CyanAPIUrl.USER_INFO;
		CyanRequest<UserInfoResp> request = new CyanRequest<UserInfoResp>(url,
				params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<UserInfoResp> excuter = new HttpExcuter<UserInfoResp>(
				request, listener);
		excuter.execute();

	}

	/**
	 * 获取用户最新回复
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 * @throws CyanException
	 */
	public void getUserNewReply(int pageNo, int pageSize,
			CyanRequestListener<UserReplyResp> listener) throws CyanException {

		// Requires a session token like the other signed-in calls; the paging values are sent
		// unchanged.
		if (accessToken == null) {
			throw new CyanException("您还未登录", CyanException.CE_NOT_LOGIN);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		params.put("access_token", accessToken.access_token);
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(pageSize));

		String url = Constants.CyanAPIUrl.USER_REPLIES;
		CyanRequest<UserReplyResp> request = new CyanRequest<UserReplyResp>(url,
				params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<UserReplyResp> excuter = new HttpExcuter<UserReplyResp>(
				request, listener);
		excuter.execute();

	}

	/**
	 * 注销，退出account，清除保存的accessToken和cookie
	 */
	public void logOut() {
		// In-memory state is cleared first. The whole "accesstoken" preferences file is then
		// cleared, but only if it holds an access_token key.
		userInfo = null;
		accessToken = null;
		SharedPreferences pref = context.getSharedPreferences("accesstoken", Context.MODE_PRIVATE);
		if (pref.contains("access_token")) {
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();
		}

		// removeAllCookie sits between startSync and sync, so the CookieSyncManager created in
		// getInstance flushes the removal.
		cookieSyncManager.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieSyncManager.sync();
	}


	/**
	 * 第三方分享评论
	 * 
	 * @param topicId
	 * @param platformId
	 * @param commentId
	 * @param listener
	 * @throws CyanException
	 */
	public void shareComment(Long topicId, int platformId, Long commentId,
			CyanRequestListener<CommentShareResp> listener) throws CyanException {
		// topicId and commentId are boxed Longs; String.valueOf sends a null one as the text
		// "null".
		if (accessToken == null) {
			throw new CyanException("您还未登录", CyanException.CE_NOT_LOGIN);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		params.put("access_token", accessToken.access_token);
		params.put("platform_id", String.valueOf(platformId));
		params.put("comment_id", String.valueOf(commentId));
		params.put("topic_id", String.valueOf(topicId));
		String url = Constants.CyanAPIUrl.SHARE_COMMENT;
		CyanRequest<CommentShareResp> request = new CyanRequest<CommentShareResp>(
				url, params, CyanRequest.RequestType.GET) {
		};
		HttpExcuter<CommentShareResp> excuter = new HttpExcuter<CommentShareResp>(
				request, listener);
		excuter.execute();
	}

	/**
	 * 创建包含输入框和评论按钮的工具栏
	 * @param activity 
	 * @param topicSourceId
	 * @param topicTitle
	 * @param topicUrl
	 * @return
	 */
	private LinearLayout getToolBar(Activity activity, String topicSourceId,
			String topicTitle, String topicUrl) {
		// The bar holds the text input button first, then a wrapper RelativeLayout with the
		// comment button and its count view. init runs only after both children are added, and it
		// receives the topic identifiers.
		ToolBarLayout containar = new ToolBarLayout(activity);

		// 编辑按钮
		TextButton text = new TextButton(activity, topicSourceId, topicTitle);
		containar.addView(text);

		RelativeLayout layout = new RelativeLayout(activity);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);

		CommentBtn btn = new CommentBtn(activity, topicSourceId, topicTitle);
		CountView countText = new CountView(activity);
		btn.addView(countText);
		layout.addView(btn);

		containar.addView(layout);

		containar.init(topicSourceId, topicUrl, topicTitle);

		return containar;
	}

	/**
	 * 直接进入编辑状态
	 */
	public void editComment(Context context, String topicSourceId,
			String topicTitle, long topicId) {

		// Opens the post screen directly, passing topicSourceId, topicTitle and the numeric
		// topic_id as extras.
		Intent intent = new Intent(context, CyanPostCommentActivity.class);
		intent.putExtra("topicSourceId", topicSourceId);
		intent.putExtra("topicTitle", topicTitle);
		intent.putExtra("topic_id", topicId);
		context.startActivity(intent);
	}

	/**
	 * 静态变量初始化图片资源变量
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private static void initPicResource(Context context) {
		
		// Runs once, from the first getInstance, and needs register to have set config first.
		// Toolbar icons are recolored with config.ui.toolbar_btn, ico20 and ico21 take the
		// before-click and after-click colors, and ico23 and ico24 are kept as decoded.
		ico01 = BitmapFactory.decodeStream(readPicture(context, "ico01.png"));
		ico01 = ImageUtil.setBitmapColor(ico01, config.ui.toolbar_btn);
		ico03 = BitmapFactory.decodeStream(readPicture(context, "ico03.png"));
		ico03 = ImageUtil.setBitmapColor(ico03, config.ui.toolbar_btn);
		ico05 = BitmapFactory.decodeStream(readPicture(context, "ico05.png"));
		ico05 = ImageUtil.setBitmapColor(ico05, config.ui.toolbar_btn);
		ico07 = BitmapFactory.decodeStream(readPicture(context, "ico07.png"));
		ico07 = ImageUtil.setBitmapColor(ico07, config.ui.toolbar_btn);
		ico09 = BitmapFactory.decodeStream(readPicture(context, "ico09.png"));
		ico09 = ImageUtil.setBitmapColor(ico09, config.ui.toolbar_btn);
		ico11 = BitmapFactory.decodeStream(readPicture(context, "ico11.png"));
		ico11 = ImageUtil.setBitmapColor(ico11, config.ui.toolbar_btn);
		ico23 = BitmapFactory.decodeStream(readPicture(context, "ico23.png"));
		ico24 = BitmapFactory.decodeStream(readPicture(context, "ico24.png"));
		ico32 = BitmapFactory.decodeStream(readPicture(context, "ico32.png"));
		ico32 = ImageUtil.setBitmapColor(ico32, config.ui.toolbar_btn);
		ico33 = BitmapFactory.decodeStream(readPicture(context, "ico33.png"));
		ico33 = ImageUtil.setBitmapColor(ico33, config.ui.toolbar_btn);

		// These assets are loaded as generic Drawables through the static
		// Drawable.createFromStream, with the asset name as the source name.
		ico14 = PictureDrawable.createFromStream(
				readPicture(context, "ico14.png"), "ico14");
		ico16 = PictureDrawable.createFromStream(
				readPicture(context, "ico16.png"), "ico16");
		ico18 = PictureDrawable.createFromStream(
				readPicture(context, "ico18.png"), "ico18");
		ico19 = PictureDrawable.createFromStream(
				readPicture(context, "ico19.png"), "ico19");
		ico20 = BitmapFactory.decodeStream(readPicture(context, "ico20.png"));
		ico20 = ImageUtil.setBitmapColor(ico20, config.ui.before_clk);
		ico21 = BitmapFactory.decodeStream(readPicture(context, "ico21.png"));
		ico21 = ImageUtil.setBitmapColor(ico21, config.ui.after_clk);
		ico22 = PictureDrawable.createFromStream(
				readPicture(context, "ico22.png"), "ico22");
		ico27 = PictureDrawable.createFromStream(
				readPicture(context, "ico27.png"), "ico27");
		ico28 = PictureDrawable.createFromStream(
				readPicture(context, "ico28.png"), "ico28");
		ico29 = PictureDrawable.createFromStream(
				readPicture(context, "ico29.png"), "ico29");
		ico30 = PictureDrawable.createFromStream(
				readPicture(context, "ico30.png"), "ico30");
		// The custom SSO icon is loaded only when its asset name is non-blank; otherwise ico31
		// keeps its previous value.
		if (StringUtil.isNotBlank(config.login.SSO_Assets_ICon)) {
			ico31 = PictureDrawable.createFromStream(
					readPicture(context, config.login.SSO_Assets_ICon),
					config.login.SSO_Assets_ICon);
		}
	}

	/**
	 * Copies the whole asset into memory and returns a ByteArrayInputStream over those bytes. The
	 * asset stream can therefore be closed in finally while the caller still reads the copy. On
	 * IOException the trace is printed and null is returned.
	 */
	private static InputStream readPicture(Context context, String assetsFileName) {
		AssetManager asset = context.getResources().getAssets();
		InputStream in = null;
		try {
			in = asset.open(assetsFileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads chunks of up to 4096 bytes until read returns -1; for example, a 10000-byte
			// asset may arrive as 4096, 4096 and 1808 bytes.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the asset stream on both the success and failure paths. A failed close is
			// only printed and does not change the result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an IOException, because the success path returns inside try.
		return null;
	}
	
	
}
