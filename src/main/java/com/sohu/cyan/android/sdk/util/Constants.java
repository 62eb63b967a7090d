/*
 * Holds shared constants: endpoint addresses of the remote comment service for OAuth, user info,
 * comment, topic, score and statistics calls, integer app-type and login-platform codes, and the
 * log tag.
 */
package com.sohu.cyan.android.sdk.util;

public class Constants {
	/**
	 * Every field in these nested interfaces is implicitly public static final, so the missing
	 * final keyword does not make the addresses reassignable.
	 */
	public static interface CyanAPIUrl {

		public static String OAUTH_CODE = "http://changyan.sohu.com/api/oauth2/authorize";
		public static String OAUTH_TOKEN = "http://changyan.sohu.com/api/oauth2/token";
		public static String SSO_TOKEN = "http://changyan.sohu.com/api/oauth2/sso/token";
		public static String USER_INFO = "http://changyan.sohu.com/api/2/user/info";
		public static String SUBMIT_COMMENT = "http://changyan.sohu.com/api/2/comment/submit";
		public static String SHARE_COMMENT = "http://changyan.sohu.com/api/2/comment/share";
		public static String COMMENT_ACTION = "http://changyan.sohu.com/api/2/comment/action";
		public static String TOPIC_COUNT = "http://changyan.sohu.com/api/2/topic/count";
		public static String TOPIC_LOAD = "http://changyan.sohu.com/api/2/topic/load";
		public static String TOPIC_COMMENTS = "http://changyan.sohu.com/api/2/topic/comments";
		public static String COMMENT_REPLIES = "http://changyan.sohu.com/api/2/comment/replies";
		public static String USER_REPLIES = "http://changyan.sohu.com/api/2/user/replies";
		public static String UPLOAD_ATTACH = "http://changyan.sohu.com/api/2/comment/attachment";
		public static String STAT_URL = "http://changyan.sohu.com/stat/uvstat";

		public static String GET_SCORE = "http://changyan.sohu.com/api/2/topic/ext/score";
		public static String LATEST_SCORE_COMMENTS = "http://changyan.sohu.com/2/topic/ext/score/comments";
	}

	/**
	 * Integer client-type codes; ANDROID is the one matching this platform.
	 */
	public interface AppType {
		public static int IPHONE = 40;
		public static int IPAD = 41;
		public static int ANDROID = 42;
	}

	/**
	 * Integer codes for the supported third-party login platforms.
	 */
	public interface PlatFormId {
		public static int PLATFORM_WEIBO = 2;
		public static int PLATFORM_QQ = 3;
		public static int PLATFORM_SOHU = 11;
	}

	/**
	 * Tag string for Android log output.
	 */
	public static final String LOG_TAG = "cyan";
}
