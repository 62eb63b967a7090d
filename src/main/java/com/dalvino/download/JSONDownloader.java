/*
 * Sends a GET (start) or POST (post) on a new thread for each attempt, adds the signed query from
 * getMD5, and hands the body to a Complete callback. The host is rewritten from the first name to
 * the second whenever MainActivity.isMainSer() is false. A body of "null", a parse failure or any
 * exception sleeps 5 s, clears the main-server flag and starts a fresh attempt with times reduced
 * by one; at zero the callback gets null. A successful result sets the flag back to true, so the
 * flag steers later calls.
 */
package com.dalvino.download;

import base.main.MainActivity;
import base.device.Md5Util;

import base.config.AppConfig;

import com.dalvino.Tool.Tools;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONDownloader {
	 
	public static void start(final String url,final Complete complete) {
		// One retry by default, so at most two attempts.
		start(url, complete, 1);
	}

	public static void start(final String url,final Complete complete,final  int times) {
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {

				InputStream is = null;
				try { 
					String newUrl;
					
					// Read on each attempt: a failed attempt clears the flag before retrying, so
					// the retry and later calls here use the second host until a success sets it
					// true again.
					if(MainActivity.isMainSer()){
						 newUrl=url;
					}else{
						 newUrl = url.replace("down.primary.example", "down.mirror.example");
				        }
					// Called per attempt, so every retry carries a fresh timestamp and checksum.
					String md5 = getMD5();
					HttpURLConnection conn;
					
					if(md5 != null){
						if(newUrl.indexOf('?') >= 0){
							newUrl = newUrl +"&"+ md5;
						} else {
							newUrl = newUrl +"?"+ md5;
						}
						
						conn = (HttpURLConnection) new URL(newUrl).openConnection();
					} else {
						conn = (HttpURLConnection) new URL(newUrl).openConnection();
					}
					
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.setDoOutput(false);
					// Only the connect timeout is set; reads wait on the default.
					conn.setConnectTimeout(7000);

					is = conn.getInputStream();
					
					InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
					StringWriter responseWriter = new StringWriter();

				    char[] stringBuffer = new char[1024];
				    int length = 0;
				    while ((length = inputStreamReader.read(stringBuffer)) > 0) {
				      responseWriter.write(stringBuffer, 0, length);
				    Thread.sleep(10);
				    }
				    String content =  responseWriter.getBuffer().toString();
				    
					// With no callback the body is dropped and no retry happens.
					if(complete!=null){
						// A literal "null" body counts as missing data and takes the retry path.
						if (content.equals("null")) {
							//获取数据为空
							if(times > 0){	
								Thread.sleep(5000);
								MainActivity.setMainSer(false);
								JSONDownloader.start(url,complete,times - 1);
							} else {	
								if(complete!=null){
									complete.complete(null);
								}
							}
							
						}else{
							// A callback that throws is caught here too, so it triggers a retry
							// and, once retries run out, a second call with null.
							try {
								JSONObject json = new JSONObject(content);
								MainActivity.setMainSer(true);
								complete.complete(json);
							} catch (Exception e) {
								if(times > 0){	
									Thread.sleep(5000);
									MainActivity.setMainSer(false);
									JSONDownloader.start(url,complete,times - 1);
								} else {	
									if(complete!=null){
										complete.complete(null);
									}
								} 
							}
						} 
					} 
				}catch(Exception e){
					try{
						if(times > 0){	
							Thread.sleep(5000);
							MainActivity.setMainSer(false);
							JSONDownloader.start(url,complete,times - 1);
							} else {	
								if(complete!=null){
									complete.complete(null);
								}
							} 
					}catch(Exception retryError){
						retryError.printStackTrace();
					}
					e.printStackTrace();
					return;
				}
				try{
					is.close();
				} catch (Exception e){
					
				}
			}
			
		});
		th.start(); 
	}
	
	public static void post(String url,String param,Complete complete) {
		post(url, param, complete , 1 ,true);
	}
	public static void post(String url,String param,Complete complete,boolean  isType) {
		post(url, param, complete , 1,isType);
	}
	
	public static void post(final String url, final String param, final Complete complete,
		final int times, final boolean isJson) {
		Thread th = new Thread(new Runnable(){

			@Override
			public void run() {
				InputStream is = null;
				try { 
					String newUrl;
					if(MainActivity.isMainSer()){
						 newUrl=url;
					}else{
						 newUrl = url.replace("down.primary.example", "down.mirror.example");
				        }
					HttpURLConnection conn = (HttpURLConnection) new URL(newUrl).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setConnectTimeout(7000);
					
					String suffix;
					String content = null;
					// The body is param, "&", then the signature; concatenation turns a null
					// signature into the text "null", e.g. "a=1&null", so nothing is written only
					// when both are null.
					if(param == null){
						suffix = getMD5();
					} else {
						suffix = param +"&"+ getMD5();
					}
					
					if(suffix != null){
						OutputStream os = conn.getOutputStream();
						os.write(suffix.getBytes());
						os.flush();
						try{
							os.close(); 
						}catch (Exception e) {
 
						}  
					}
					
					is = conn.getInputStream();
					
					InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
					StringWriter responseWriter = new StringWriter();

				    char[] stringBuffer = new char[1024];
				    int length = 0;
				    while ((length = inputStreamReader.read(stringBuffer)) > 0) {
				      responseWriter.write(stringBuffer, 0, length);
				     Thread.sleep(10);
				    }
				    content =  responseWriter.getBuffer().toString();
					if(complete!=null){
						if(content.equals("null")){
							if(times > 0){	
								Thread.sleep(5000);
								MainActivity.setMainSer(false);
								JSONDownloader.post(url,param,complete,times - 1,isJson);
							} else {	
								complete.complete(null);
							}
						}else{
							try{
								if(isJson){
									JSONObject json = new JSONObject(content);
									MainActivity.setMainSer(true);
									complete.complete(json);
								}else{
									// Without JSON parsing only a "null" body or an exception
									// leads to a retry.
									MainActivity.setMainSer(true);
									complete.complete(content);
								} 
							}catch (Exception  e) { 
								e.printStackTrace();
								if(times > 0){	
									Thread.sleep(5000);
									MainActivity.setMainSer(false);
									JSONDownloader.post(url,param,complete,times - 1,isJson);
									} else {	
										complete.complete(null);
									} 
							}
						} 
					}
				}catch(Exception e){
					try{
						if(times > 0){	
							Thread.sleep(5000);
							MainActivity.setMainSer(false);
							JSONDownloader.post(url,param,complete,times - 1,isJson);
							} else {	
								if(complete!=null){
									complete.complete(null);
								}
							} 
					}catch(Exception retryError){
						retryError.printStackTrace();
					}
					return;
				}
				try{ 
					is.close();
				} catch (Exception e){
					
				}
			}
			
		});
		th.start(); 
	}
	
    /**
     * Builds the query sent with each request: mtime is the current time in milliseconds, chkey is
     * the MD5 of that time followed by a fixed suffix, then channel, error count, model, version
     * code and OS release. Any exception while gathering these makes it return null, which start
     * treats as no query.
     */
    public static String getMD5(){
		
		String mtime = Long.toString(System.currentTimeMillis());
		String chkkey = Md5Util.md5(mtime +"CHKEY_SALT_PLACEHOLDER");
		String out = null;
		try{
			out= "mtime="+ mtime+"&chkey="+chkkey+"&chanel="+MainActivity.channel+"&trans="+AppConfig.errorCount+"&model="+MainActivity.mode+
					"&vcode="+MainActivity.getInstance().getVersionCode()+"&sdkinfo="+Tools.getVersionRelease();
							
		}catch(Exception e){
			
		}
		return out;
	}
}
