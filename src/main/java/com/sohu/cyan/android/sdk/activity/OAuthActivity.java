/*
 * Shows a full-screen WebView that loads an OAuth authorize page and turns its redirect into
 * either a stored access token or a failure result. onCreate builds the authorize query from the
 * intent extras and the SDK's app settings, clears cookies and loads the page. SohuWebClient
 * watches each page start, and a URL matching the redirect address is parsed for its query. A
 * "code" parameter goes to startGetAccessToken, which posts it to the token endpoint through
 * HttpExcuter. An "error" parameter goes to onOAuthFailed, which finishes with RESULT_CANCELED and
 * a CyanException extra.
 */
package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccessToken;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequest;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.HttpExcuter;
import com.sohu.cyan.android.sdk.util.Constants;
import com.sohu.cyan.android.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class OAuthActivity extends Activity {
	
	/**
	 * View id given to the WebView; the layout rules below align it to the parent, not to this id.
	 */
	private static final int AUTH_WEBVIEW = 1;
	
	WebView mWebView;
	RelativeLayout contentView;
	SohuWebClient mWebClient;
	Button mButton;
	private String url;
	Intent returnIntent;
	/**
	 * Zero means the caller passed no "platform_id" extra, and then no platform_id parameter is
	 * sent.
	 */
	private int mPlatform_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = new RelativeLayout(this);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
		setContentView(contentView);
		Intent i = getIntent();
		returnIntent = new Intent();
		mPlatform_id = i.getIntExtra("platform_id", 0);
		url = i.getStringExtra("url");
		String token = i.getStringExtra("access_token");
		addWebView();
		// The sync manager is created before CookieManager is used, and every stored cookie is
		// removed, so the login page starts with no earlier session cookies.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>(); 
		params.add(new BasicNameValuePair("client_id", CyanSdk.APP_ID));
		params.add(new BasicNameValuePair("redirect_uri", CyanSdk.REDIRECT_URL));
		params.add(new BasicNameValuePair("response_type", "code"));
		// Both access_token and platform_id are optional and are added only when the intent
		// supplied them.
		if(token != null)
			params.add(new BasicNameValuePair("access_token", token));
		if(mPlatform_id != 0)
			params.add(new BasicNameValuePair("platform_id",  String.valueOf(mPlatform_id)));
		params.add(new BasicNameValuePair("display", "mobile"));
		url += "?" + URLEncodedUtils.format(params, "UTF-8");
		startRequest(url);
	}	
	
	/**
	 * Integer.decode also accepts "0x" and "#" hex and leading-zero octal, so error=403 gives
	 * error_code 403 and error=010 gives 8. Non-numeric text such as error=access_denied goes to
	 * error_msg instead, and with several "error" parameters the last one wins. The cast needs
	 * CyanException to be Parcelable, or it throws ClassCastException.
	 */
	private void onOAuthFailed(List<BasicNameValuePair> params) {
		Intent i = new Intent();
		CyanException ce = new CyanException();
		for (NameValuePair param : params) {
			if (param.getName().compareToIgnoreCase("error") == 0) {
				try {
					ce.error_code = Integer.decode(param.getValue());
				} catch (NumberFormatException e) {
					ce.error_msg = param.getValue();
				}
			} 
		}
		i.putExtra("CyanException", (Parcelable) ce);
		setResult(RESULT_CANCELED, i);
		finish();
	}
	
	/**
	 * Must run after contentView is set, since the WebView is added to it; the client set here is
	 * what intercepts the redirect.
	 */
	private void addWebView() {
		mWebView = new WebView(this);
		mWebClient = new SohuWebClient();
		mWebView.setWebViewClient(mWebClient);
		mWebView.setId(AUTH_WEBVIEW);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentView.addView(mWebView,relativeParams);
	}	
	
	private void startRequest(String url) {
		mWebView.loadUrl(url);
	}
	
	/**
	 * Exchanges the authorization code with the authorization_code grant, sending the same
	 * client_id and redirect_uri as the authorize request plus APP_KEY as client_secret. The empty
	 * braces make an anonymous subclass of CyanRequest.
	 */
	private void startGetAccessToken(String code) {
		Log.d("cyan", "code:" + code);
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CyanSdk.APP_ID);
		params.put("client_secret", CyanSdk.APP_KEY);
		params.put("redirect_uri", CyanSdk.REDIRECT_URL);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		CyanRequest<AccessToken> request = new CyanRequest<AccessToken>(
				Constants.CyanAPIUrl.OAUTH_TOKEN,
				params, CyanRequest.RequestType.POST) {
		};
		HttpExcuter<AccessToken> executer = new HttpExcuter<AccessToken>(
				request, new CyanRequestListener<AccessToken>() {
					@Override
					public void onRequestSucceeded(AccessToken result) {
						// A null result or a null token finishes the activity with no result
						// set.
						if (result != null && result.access_token != null) {
							Log.d("cyan", "access token received");
							CyanSdk.getInstance(OAuthActivity.this).setAccessToken(result);
							// The token is kept both in the SDK singleton and in the private
							// "accesstoken" preferences under "access_token" and "expired_in";
							// commit writes synchronously.
							SharedPreferences settings = getSharedPreferences("accesstoken", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("access_token", result.access_token);
							editor.putLong("expired_in", result.expired_in);
							editor.commit();
							Log.d("cyan", "access token saved");
							setResult(RESULT_OK);
							finish();
						} else {
							finish();
						}
					}
					@Override
					public void onRequestFailed(CyanException e) {
						// Shows the server's error_msg as a toast and finishes without setting a
						// result.
						Log.d("cyan", "failed:" + e.error_code + e.error_msg);						
						Toast.makeText(OAuthActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
		executer.execute();
	}
	
	private class SohuWebClient extends WebViewClient {
		
		/**
		 * Any page load error closes the activity after a network-error toast, with no result set.
		 */
		public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("cyan", "WebViewClient onError:" + errorCode + description);
			Toast.makeText(OAuthActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);			
		}

		/**
		 * The first "?"-token is the URL without its query, matched case-insensitively against
		 * REDIRECT_URL. Only a match is intercepted, and every other page loads normally. When no
		 * redirect is configured, the full URL must start with the fixed changyan code URL
		 * instead.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			StringTokenizer tokens = new StringTokenizer(url, "?");
			String action = tokens.nextToken();
			Log.d("cyan", "url:" + url);
			if(StringUtil.isNotBlank(CyanSdk.REDIRECT_URL)) {
				if(!action.toLowerCase().startsWith(CyanSdk.REDIRECT_URL.toLowerCase())) {
					super.onPageStarted(view, url, favicon);
					return;
				}
			} else {   //如果没有配置redirect_uri 保持现有逻辑
				if(!url.toLowerCase().startsWith("http://changyan.sohu.com/api/oauth2/?code=")) {
					super.onPageStarted(view, url, favicon);
					return;
				}
			}
			if (tokens.hasMoreTokens()) {
				StringTokenizer params_tokens = new StringTokenizer(tokens.nextToken(),"&");
				List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				while (params_tokens.hasMoreTokens()) {
					// Pairs are split on "=" and not URL-decoded. "code=abc" gives ("code","abc"),
					// "code=" yields one part and is dropped, and "a=b=c" keeps only "b".
					String[] p = params_tokens.nextToken().split("=");
					if (p.length >= 2) {
						String key = p[0];
						String value = p[1];
						params.add(new BasicNameValuePair(key, value));
					}
				}
				// Whichever of "code" or "error" appears first in the query decides the outcome;
				// the rest are ignored.
				for (BasicNameValuePair param : params) {
					if ("code".compareToIgnoreCase(param.getName()) == 0) {
						Log.d("cyan", "code:" + param.getValue());
						startGetAccessToken(param.getValue());
						break;
					} else if ("error".compareToIgnoreCase(param.getName()) == 0) {
						onOAuthFailed(params);
						break;
					}
				}
				// Loading is stopped even when neither key was found, and the activity then stays
				// open on the stopped page.
				view.stopLoading();
			} else {
				// A redirect URL with no query part is loaded like any other page.
				super.onPageStarted(view, url, favicon);
			}
		}
	}
}
