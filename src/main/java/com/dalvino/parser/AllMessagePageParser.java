/*
 * Turns a message-page JSON text into an ALLMessagePageData. The page holds the switch fields, the
 * required "items" array as MessageData entries with their jump configuration, and an optional
 * "actitems" list. parse delegates to parseAllMessagePage, which returns null for empty input and
 * lets JSONException reach the caller when the text or "items" is malformed.
 */
package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.MessageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMessagePageParser extends BaseParser {
	@Override
	public Object parse(String str) throws JSONException {
		return parseAllMessagePage(str);
	}

	public ALLMessagePageData parseAllMessagePage(
			String str) throws JSONException {

		// Null or "" input returns null instead of an empty page.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(str);

		ALLMessagePageData allMessage = new ALLMessagePageData();
		ArrayList<MessageData> allList = new ArrayList<MessageData>();

		// optString gives "" for any missing field, so absent keys never leave null strings.
		String switch_time = jsonObject.optString("switch_time");
		String switch_on = jsonObject.optString("switch_on");
		String actimg = jsonObject.optString("actimg");
		// Unlike the other arrays, "items" is required: getJSONArray throws JSONException when it
		// is absent or not an array, and the whole parse fails.
		JSONArray jsonArray = jsonObject.getJSONArray("items");

		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject json;
			for (int i = 0; i < jsonArray.length(); i++) {
				json = (JSONObject) jsonArray.get(i);
				if (json != null) {
					MessageData message = new MessageData();
					message.setTitle(json.optString("title"));
					message.setLitpic(json.optString("litpic"));
					// Some JSON names differ from the setters: "mtime" feeds lastapp and, further
					// down, "huiicon" feeds hui_pic.
					message.setLastapp(json.optString("mtime"));
					message.setOpenid(json.optString("openid"));
					message.setOpentype(json.optString("opentype"));
					message.setType(json.optString("type"));
					message.setDetails(json.optString("details"));
					message.setPic(json.optString("pic"));
					message.setHui_pic(json.optString("huiicon"));
					message.setTypeId(json.optString("typeid"));
					message.setSmall(json.optString("small"));
					message.setAppid(json.optString("appid"));
					message.setAppname(json.optString("appname"));
					message.setBaoming(json.optString("baoming"));
					message.setDownload_url(json.optString("download_url"));
					message.setDownload_reurl(json.optString(
							"download_reurl"));
					message.setDownload_reurl2(
							json.optString("download_reurl2"));
					message.setContent_length(
							json.optString("content_length"));
					message.setMd5v(json.optString("md5v"));
					message.setAppver(json.optString("appver"));
					message.setAppsize(json.optString("appsize"));
					message.setAppcode(json.optString("appcode"));
					message.setPosition(json.optString("position"));

					message.setJumptype(json.optString("jumptype"));
					message.setJumpid(json.optString("jumpid"));


					JSONObject jsonJumpconfig=json.optJSONObject("jumpconfig");

					// Every message gets a RouterInfo; without "jumpconfig" it stays unfilled
					// rather than null.
					RouterInfo routerInfo=new RouterInfo();
					if(jsonJumpconfig!=null){
						// optInt yields 0 for a missing or non-numeric value.
						routerInfo.setIntentType(jsonJumpconfig.optInt("intentType"));
						routerInfo.setStartType(jsonJumpconfig.optInt("startType"));
						routerInfo.setPackageName(jsonJumpconfig.optString("packageName"));
						JSONObject actionObjectJson=jsonJumpconfig.optJSONObject("actionObject");
						// An ActionInfo is attached whenever "jumpconfig" exists, left empty when
						// "actionObject" is absent.
						RouterInfo.ActionInfo actionInfo=new RouterInfo.ActionInfo();
						if(actionObjectJson != null){
							actionInfo.setComponentString(actionObjectJson.optString("componentString"));
							}
						routerInfo.setActionObject(actionInfo);


						JSONArray argsJson =jsonJumpconfig.optJSONArray("args");
						List<RouterInfo.PactData> args =new ArrayList<>();
						if(argsJson!=null&&argsJson.length()>0){
							for (int j = 0; j < argsJson.length(); j++) {
								// getJSONObject throws when an args entry is not an object, and
								// because this loop has no try, the whole page fails to parse.
								JSONObject pactDataJson=argsJson.getJSONObject(j);
								if(pactDataJson!=null){
									RouterInfo.PactData pactData = new RouterInfo.PactData();
									pactData.setKey(pactDataJson.optString("key"));
									pactData.setValue(pactDataJson.optString("value"));
									pactData.setVtype(pactDataJson.optString("vtype"));
									args.add(pactData);
								}
							}
						}
						routerInfo.setArgs(args);
					}

					message.setJumpconfig(routerInfo);
					allList.add(message);

				}

			}
		}

		allMessage.setItems(allList);
		allMessage.setSwitch_time(switch_time);
		allMessage.setSwitch_on(switch_on);
		allMessage.setActimg(actimg);

		// actitems is optional: a missing array leaves an empty list, and each entry keeps only
		// title, small, pic and position.
		List<MessageData> actitemlistdata = new ArrayList<MessageData>();
		try {
			JSONArray actitems = jsonObject.optJSONArray("actitems");
			if(actitems!=null&&actitems.length() > 0){
				for (int i = 0; i < actitems.length(); i++) {
					JSONObject jsonobjectitem = actitems.getJSONObject(i);
					if (jsonobjectitem != null) {
						MessageData itemdata = new MessageData();
						itemdata.setTitle(jsonobjectitem.optString("title"));
						itemdata.setSmall(jsonobjectitem.optString("small"));
						itemdata.setPic(jsonobjectitem.optString("pic"));
						itemdata.setPosition(jsonobjectitem.optString("position"));
						actitemlistdata.add(itemdata);
					}
				}
			}

		}catch (Exception e){
            // malformed actitems are ignored; the list stays as parsed so far
        }
		// Set after the try, so a partially filled list is still stored on the page.
		allMessage.setActitems(actitemlistdata);
		return allMessage;
	}

}
