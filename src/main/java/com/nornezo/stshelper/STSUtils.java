/*
 * Requests temporary credentials from an AssumeRole token service over HTTPS. init must run first:
 * it stores the STSConfig and creates a Handler bound to the calling thread's Looper. getStsToken
 * builds sorted parameters, signs them with HMAC-SHA1 and enqueues an OkHttp GET with a
 * TokenCallback. notifySuccess and notifyFailed post results to the listener through that Handler,
 * and cancel clears the listener so pending posts do nothing. isTokenexpired checks the stored
 * credentials against a one-minute margin.
 */
package com.nornezo.stshelper;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import sts.callback.TokenCallback;
import sts.util.HttpUtils;
import sts.util.TrustAllHostnameVerifier;
import sts.util.TrustAllManager;

import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.Config;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.utils.STSLog;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class STSUtils {

	public STSConfig config;
	public CredentialsBean credentials;
	public StsServerInterface listener;
	/**
	 * Set true when a request starts; while true, getStsToken only swaps in the new listener and
	 * returns.
	 */
	public boolean loading;
	public Handler handler;

	/**
	 * handler is created only by init, so this must not run before init while a listener is set.
	 */
	public final void notifyFailed(final String errorCode, final String message) {
		STSLog.logError("StsServer Failed to get a token. msg = " + message);
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 可能在回调前已被 cancel()
					if (listener != null) {
						listener.getTokenFailed(errorCode, message);
					}
				}
			});
		}
	}

	public final void notifySuccess(final CredentialsBean bean) {
		STSLog.logDebug("StsServer success ！ expire time = " + bean.StsExpireTimeMs);
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 可能在回调前已被 cancel()
					if (listener != null) {
						listener.getTokenSuccess(bean);
					}
				}
			});
		}
	}

	public void cancel() {
		listener = null;
	}

	/**
	 * 获取临时令牌
	 * 
	 * @param listener
	 *            监听回调
	 */
	public void getStsToken(StsServerInterface listener) {

		// Stored before the loading check, so a second call during a request replaces the listener
		// that will receive the result.
		this.listener = listener;

		if (loading) {
			STSLog.logDebug("is loading token !");
			return;
		}

		loading = true;

		Request.Builder request = new Request.Builder();

		if (config == null) {
			throw new RuntimeException("please init first !");
		}
		UUID uuid = UUID.randomUUID();

		// 1.取当前时间
		Date date = new java.util.Date();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");

		// Moves local time back by the zone and DST offsets so the string marked 'Z' is UTC; at
		// UTC+8, local 16:00 becomes 08:00.
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		cd.add(java.util.Calendar.MILLISECOND,
				-(cd.get(java.util.Calendar.ZONE_OFFSET) + cd
						.get(java.util.Calendar.DST_OFFSET)));

		date = cd.getTime();
		String TimeStamp = null;
		try {
			TimeStamp = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 2.设置参数
		TreeMap<String, String> paras = new TreeMap<String, String>();
		paras.put("SignatureVersion", "1.0");
		paras.put("Format", "JSON");
		paras.put("Timestamp", TimeStamp);
		paras.put("RoleArn", config.getRoleArn());
		paras.put("RoleSessionName", "client");
		paras.put("AccessKeyId", config.getAccessKeyId());
		paras.put("SignatureMethod", "HMAC-SHA1");
		paras.put("Version", "2015-04-01");
		paras.put("Action", "AssumeRole");
		paras.put("SignatureNonce", uuid.toString() + "");

		// 3.获取签名
		String sign = "";
		String keyString = config.getAccessKeySecret();
		StringBuilder sortedParam = new StringBuilder();
		for (Map.Entry<String, String> entry : paras.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			sortedParam.append("&");
			sortedParam.append(key);
			sortedParam.append("=");

			// Only RoleArn and Timestamp are percent-encoded before joining; the whole joined
			// string is encoded again at the next step.
			if (key.equals("RoleArn") || key.equals("Timestamp"))
				sortedParam.append(HttpUtils.percentEncode(value));
			else
				sortedParam.append(value);
		}

		String tempParam = sortedParam.toString();
		// Drops the '&' added before the first pair, so '&AccessKeyId=...' becomes
		// 'AccessKeyId=...'.
		if (!TextUtils.isEmpty(tempParam) && tempParam.length() > 0) {
			tempParam = tempParam.substring(1);
		}
		String queryString = HttpUtils.percentEncode(tempParam);
		// 'GET&%2F' joins the HTTP method with the encoded path '/'; the string to sign is this,
		// then '&', then the encoded query.
		String method = "GET&%2F";

		String stringToSign = method + "&" + queryString;
		// The HMAC key is the secret with '&' appended. Signature is added to paras only after
		// signing, so it is not part of the signed text.
		String secret = keyString + "&";

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(), "" + "HmacSHA1"));
			byte[] digest = mac.doFinal(stringToSign.getBytes("UTF-8"));
			sign = Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}

		paras.put("Signature", sign);

		// 4.创建请求对象，生成请求地址
		String url = "";
		if(config.getEndPoint().startsWith("http")){
			config.setEndPoint(config.getEndPoint().replace("http://", "").replace("https://", ""));
		}
		
		// With both proxy address and port set, the request goes to the proxy and carries the
		// endpoint in the HOST header. With neither set, it goes straight to the endpoint. Any
		// other mix throws.
		if (!TextUtils.isEmpty(config.getProxyAddr()) && config.ProxyPort > 0) {
			
			if(config.getProxyAddr().startsWith("http")){
				config.setProxyAddr(config.getProxyAddr().replace("http://", "").replace("https://", ""));
			}
			
			Uri uri = Uri.parse("https://" + config.getProxyAddr() + ":"
					+ config.ProxyPort);
			url = HttpUtils.buildUrl(uri, paras);
			request.header("HOST", config.getEndPoint());
		} else if (TextUtils.isEmpty(config.getProxyAddr())
				&& config.ProxyPort == 0) {

			Uri uri = Uri.parse("https://" + config.getEndPoint());
			url = HttpUtils.buildUrl(uri, paras);
		} else
			throw new IllegalArgumentException("proxyAddr and proxyPort must be set at same!");

		// 5.发起请求，获取返回数据
		Request httpRequest = request.url(url).get().build();
		boolean isCheckCA = config.isCheckCertification;
		// A certificate-checking client is cached in HttpUtils.client and reused; a non-checking
		// one is built fresh on every call and never cached.
		OkHttpClient client = isCheckCA ? HttpUtils.client : null;
		if (client == null) {
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			if (!isCheckCA) {
				// 关闭证书检查
				SSLSocketFactory socketFactory;
				try {
					SSLContext sslContext = SSLContext.getInstance("SSL");
					sslContext.init(null, new TrustManager[] { new TrustAllManager() }, new SecureRandom());
					socketFactory = sslContext.getSocketFactory();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				clientBuilder.sslSocketFactory(socketFactory);
				clientBuilder.hostnameVerifier(new TrustAllHostnameVerifier());
			}
			client = clientBuilder.build();
			if (isCheckCA) {
				HttpUtils.client = client;
			}
		}
		// Asynchronous: OkHttp hands the response to TokenCallback on its own threads.
		client.newCall(httpRequest).enqueue(new TokenCallback(this));
	}

	public void init(STSConfig config) {
		this.config = config;
		handler = new Handler();
		STSLog.logDebug("STS VERSION = " + Config.STS_VERSION);
	}

	/**
	 * Reports expired unless credentials with an expiration exist and more than 60 seconds remain;
	 * with 30 s left it returns true, with 2 minutes left it returns false.
	 */
	public boolean isTokenexpired() {
		boolean expire = true;
		if (credentials != null && credentials.getExpiration() != null) {
			Long currentTime = System.currentTimeMillis();

			if (currentTime > 0 && credentials.StsExpireTimeMs > 0) {
				if (credentials.StsExpireTimeMs - currentTime > 60 * 1000) {
					expire = false;
				}
			}
		}
		return expire;
	}
}
