/*
 * Reads one JSON object into a SingleAppRecommedData by copying seven string fields. Empty or null
 * input returns null, and text that is not a JSON object throws JSONException out of parse.
 */
package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.SingleAppRecommedData;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleAppRecommendParser extends BaseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseSingleApp(data);
    }

    public SingleAppRecommedData parseSingleApp(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            // 解析DATA数据
            JSONObject dataJson = new JSONObject(data);

            // Every field goes through optString, so a missing key is stored as "" and isopen
            // stays a string.
            SingleAppRecommedData li = new SingleAppRecommedData();
            li.setAppid(dataJson.optString("appid"));
            li.setTitle(dataJson.optString("title"));
            li.setMtime(dataJson.optString("mtime"));
            li.setIsopen(dataJson.optString("isopen"));
            li.setImgurl(dataJson.optString("imgurl"));
            li.setDesc(dataJson.optString("desc"));
            li.setPackname(dataJson.optString("packname"));

            return li;
        }
    }
}
