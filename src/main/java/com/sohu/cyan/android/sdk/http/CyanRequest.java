/*
 * Base class for typed API calls. A subclass fixes the response type as its generic argument.
 * request() sends the stored URL and parameters by GET, form POST or multipart upload, then parses
 * the reply text into that type with JsonUtil. A parse failure is logged and yields null, while a
 * network failure from HttpClient leaves request() as an undeclared CyanException.
 */
package com.sohu.cyan.android.sdk.http;

import android.util.Log;

import com.sohu.cyan.android.sdk.http.response.CyanBaseResp;
import com.sohu.cyan.android.sdk.util.JsonUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class CyanRequest<T extends CyanBaseResp>{

	protected CyanRequest(String api_url,Map<String,String> params,RequestType type){
		
		this.api_url = api_url;
		this.params = params;
		this.type = type;
		// T is read from the direct subclass declaration, so class X extends CyanRequest<FooResp>
		// gives FooResp. A raw subclass makes the ParameterizedType cast throw.
		Class<? extends CyanRequest> clz = getClass();
		ParameterizedType pType = (ParameterizedType) clz.getGenericSuperclass();
		responseType = pType.getActualTypeArguments()[0];
	}
	
	protected CyanRequest(String api_url,Map<String,String> params,File file,String fileParamName){
		
		this.api_url = api_url;
		this.params = params;
		this.type = RequestType.MULTI;
		this.targetFileName = fileParamName;
		this.file = file;
		Class<? extends CyanRequest> clz = getClass();
		ParameterizedType pType = (ParameterizedType) clz.getGenericSuperclass();
		responseType = pType.getActualTypeArguments()[0];
	}
	
	
	private String api_url;
	private Map<String,String> params;
	private Type responseType;
	private RequestType type;
	private String targetFileName;
	private File file;
	
	public T request(){
		String data = null;
		switch(type){
		case POST:
			data = HttpClient.post(api_url, params);
			break;
		case GET:
			data = HttpClient.get(api_url, params);
			break;
		case MULTI:
			data = HttpClient.multiRequest(api_url, params, targetFileName, file);
			break;
		default:
			break;
		}
		
		T result = null;
		try{
			// Malformed JSON or a response type that is not a Class is caught below, so the method
			// returns null, which HttpExcuter reports as DATA_ERROR.
			result = (T) JsonUtil.parse(data, (Class) responseType);
		}catch(Exception e){
			Log.e("cyan", "parse data error!response:"+data+",api_url:"+api_url+",params:"+params,e);
		}
		return result;
	}
	
	public enum RequestType{
		POST,GET,MULTI
	}
}
