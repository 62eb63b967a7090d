/*
 * Performs blocking HTTP calls for the SDK and returns each response body as a UTF-8 string. Each
 * of the three entry points builds its request: GET with a query string, URL-encoded form POST, or
 * multipart POST with one file. Each then opens a fresh client from newClient, reads the whole
 * body and shuts that client down in finally. Protocol and I/O errors are logged and rethrown as
 * an undeclared CyanException with CE_NETWORK_FAILED, while encoding setup errors become
 * CE_PARAM_FORMAT_ERROR.
 */
package com.sohu.cyan.android.sdk.http;

import android.util.Log;

import com.sohu.cyan.android.sdk.exception.CyanException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;

public class HttpClient {

	/**
	 * Chunk size for each read of the response stream; it does not limit the total body, which is
	 * held fully in memory.
	 */
	private static int BUFFER_SIZE = 1024;

	public static String get(String url, Map<String, String> params) {
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		// params is dereferenced here, so it must be non-null, unlike in multiRequest; pair order
		// follows the map's iteration order.
		for (Map.Entry<String, String> s : params.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(s.getKey(), s.getValue()));
		}
		// Form-encodes the pairs in UTF-8, so {q: "a b"} gives q=a+b and the URL becomes
		// url?q=a+b. An empty map still leaves a trailing '?'.
		String param = URLEncodedUtils.format(nameValuePairs, "UTF-8");
		HttpGet httpGet = new HttpGet(url + "?" + param);
		org.apache.http.client.HttpClient client = newClient();
		try {

			InputStream is = client.execute(httpGet).getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[BUFFER_SIZE];
			int byteread = 0;
			// Copies until read returns -1 at end of stream; a read may return fewer than
			// BUFFER_SIZE bytes, so only byteread bytes are written each time.
			while ((byteread = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
				bos.write(bytes, 0, byteread);
			}
			// Decodes as UTF-8 whatever charset the server declares.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it has to be caught first; both
			// paths log and raise the same CE_NETWORK_FAILED.
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, param), e);
			// sneakyThrow never returns; the throw keyword only tells the compiler that this
			// branch ends.
			throw sneakyThrow(new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED));
		} catch (IOException e) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, param), e);
			throw sneakyThrow(new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED));
		} finally {
			// Runs after success and failure alike and closes this call's connection manager, so a
			// client is never reused across calls.
			client.getConnectionManager().shutdown();
		}
	}

	public static String post(String url,Map<String,String> params){
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		for (Map.Entry<String, String> s : params.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(s.getKey(), s.getValue()));
		}
		HttpPost httpPost = new HttpPost(url);
		try {
			// Sends the same k=v&... encoding as get(), but in the body as a form entity.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, params), e1);
			throw sneakyThrow(new CyanException("参数格式或编码错误", CyanException.CE_PARAM_FORMAT_ERROR));
		}
		
		org.apache.http.client.HttpClient client = newClient();
		try {

			InputStream is = client.execute(httpPost).getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[BUFFER_SIZE];
			int byteread = 0;
			while ((byteread = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
				bos.write(bytes, 0, byteread);
			}
			return new String(bos.toByteArray(),"UTF-8");
		} catch (ClientProtocolException e) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, params), e);
			throw sneakyThrow(new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED));
		} catch (IOException e) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, params), e);
			throw sneakyThrow(new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	public static String multiRequest(String url,Map<String,String> params,String targetFileName,File file){
		MultipartEntity mpEntity = new MultipartEntity();
		HttpPost httpPost = new HttpPost(url);
		
		try {
			
			// Unlike get and post, params may be null here, and the file part is added either way.
			if (params != null) {
				for (Entry<String, String> entry : params.entrySet()) {
					// Each text part is UTF-8; the StringBody constructor is what may throw
					// UnsupportedEncodingException.
					StringBody value = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
					mpEntity.addPart(entry.getKey(), value);
				}
			}
			// The file goes under the form field named targetFileName. FileBody opens it only
			// while the request is sent, so a missing file shows up as an IOException from execute
			// and is reported as CE_NETWORK_FAILED.
			ContentBody image = new FileBody(file);
			mpEntity.addPart(targetFileName, image);
			httpPost.setEntity(mpEntity);
		} catch (UnsupportedEncodingException e1) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, params), e1);
			throw sneakyThrow(new CyanException("参数格式或编码错误", CyanException.CE_PARAM_FORMAT_ERROR));
		}
		
		org.apache.http.client.HttpClient client = newClient();
		try {

			InputStream is = client.execute(httpPost).getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[BUFFER_SIZE];
			int byteread = 0;
			while ((byteread = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
				bos.write(bytes, 0, byteread);
			}
			return new String(bos.toByteArray(),"UTF-8");
		} catch (ClientProtocolException e) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, params), e);
			throw sneakyThrow(new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED));
		} catch (IOException e) {
			Log.e("cyan", String.format(Locale.CHINA, "url:%s,params:%s", url, params), e);
			throw sneakyThrow(new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	// Like the platform's own client, it takes its proxy from the JVM's proxy settings
	// (http.proxyHost/http.proxyPort).
	private static org.apache.http.client.HttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}

	// Throws the checked CyanException without declaring it in the method signatures
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
		// E is inferred as RuntimeException at each call site, so the compiler accepts the checked
		// exception, and the erased cast checks nothing at run time.
		throw (E) t;
	}
}
