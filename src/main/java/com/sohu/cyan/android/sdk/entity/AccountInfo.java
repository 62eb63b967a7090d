/*
 * Carries a user's account fields for the server. getSign computes the sign field as an HMAC-SHA1
 * of a base string built from the other fields, keyed with APP_KEY. toJSONString then dumps every
 * public field by reflection.
 */
package com.sohu.cyan.android.sdk.entity;

import com.sina.weibo.sdk.log.Log;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.http.response.CyanBaseResp;
import com.sohu.cyan.android.sdk.util.HmacSha1;
import com.sohu.cyan.android.sdk.util.SignBaseStringUtils;

import java.lang.reflect.Field;
import java.util.TreeMap;

import org.json.JSONObject;

public class AccountInfo extends CyanBaseResp {

	/** isv_refer_id 注意这里需要设置为 isv_user_id 而非 user_id **/
	public String  isv_refer_id;
	  
	/** 用户昵称     **/
	public String  nickname;
	  
	/** 签名 **/
	public String  sign;
	
	/** 头像URL，如果为空字符串则取畅言默认头像 **/
	public String  img_url = "";
	  
	/** 头像超链接 **/
	public String  profile_url = "";
	
	/**扩展数据，此数据的内容被包含在签名中。取值时应增加metadata字段，进行传参。**/
	public String  metadata = "" ;
	
	/** 公司内部的用户id -- isv_user_id 转换而来 **/
	public long user_id;
	/**
	 * Returns nothing and stores the result in sign, so call it after the other fields are set.
	 * TreeMap orders the keys as client_id, img_url, isv_user_id, metadata, nickname, profile_url,
	 * which makes the base string independent of insertion order. user_id and sign are not signed.
	 */
	public void getSign() {
		TreeMap<String, String> map = new TreeMap<String, String>();	
		map.put("client_id", CyanSdk.APP_ID);
		map.put("isv_user_id", isv_refer_id);
		map.put("nickname", nickname);
		map.put("img_url", img_url);
		map.put("profile_url", profile_url);
		map.put("metadata", metadata);
		String baseString = SignBaseStringUtils.getSignBaseStringFromParam(map);
	    sign = HmacSha1.hmacSha1(baseString, CyanSdk.APP_KEY);
	}
	
	@SuppressWarnings("rawtypes")
	public String toJSONString() {
		String jsonStr = "{}";
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			Class cls = getClass();
			
			// getFields lists every public field, inherited ones included. With org.json, a null
			// value removes the key, so null fields are absent from the output. On any exception
			// the method returns "{}".
			Field[] fields = cls.getFields();
			for (Field field : fields) {
				jsonObj.put(field.getName(), field.get(this));
			}
			jsonStr = jsonObj.toString();
		} catch (Exception e) {
			Log.e("cyan", "userinfo json error", e);
		} 
		return jsonStr; 
	}
}
