/*
 * Builds a ChoiceTopicDetailBean by hand from a JSON object with org.json. The top-level allnum
 * and ztimg values go onto the bean, and each object in the "list" array becomes one
 * ChoiceTopicDetail, copied field by field. Empty or null input returns null without parsing. Text
 * that is not a JSON object makes the JSONObject constructor throw a JSONException, which leaves
 * through parse.
 */
package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.ChoiceTopicDetailBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceTopicDetailParser extends BaseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseChoiceTopicDetail(data);
    }

    public ChoiceTopicDetailBean parseChoiceTopicDetail(String data) throws JSONException {
        // TextUtils.isEmpty treats both null and "" as empty, so neither one reaches the JSON
        // parser.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            // 解析DATA数据
            JSONObject dataJson = new JSONObject(data);

            ChoiceTopicDetailBean payload = new ChoiceTopicDetailBean();
            ArrayList<ChoiceTopicDetailBean.ChoiceTopicDetail> list = new ArrayList<>();
            // optJSONArray gives null when "list" is absent or is not an array; the guard below
            // then leaves the bean with an empty list.
            JSONArray typeArray = dataJson.optJSONArray("list");
            // A missing allnum becomes 0, and a missing ztimg becomes "".
            payload.allnum = dataJson.optLong("allnum");
            payload.ztimg = dataJson.optString("ztimg");
            ChoiceTopicDetailBean.ChoiceTopicDetail li;
            JSONObject dailyRecommendItemJson;
            if (typeArray != null && typeArray.length() > 0) {
                for (int i = 0; i < typeArray.length(); i++) {
                    // Each element must be a JSON object, because any other value type makes this
                    // cast throw ClassCastException.
                    dailyRecommendItemJson = (JSONObject) typeArray.get(i);
                    if (dailyRecommendItemJson == null) {
                        continue;
                    }
                    li = new ChoiceTopicDetailBean.ChoiceTopicDetail();
                    li.view = dailyRecommendItemJson.optString("view");
                    li.appcode = dailyRecommendItemJson.optString("appcode");
                    li.appico = dailyRecommendItemJson.optString("appico");
                    li.appid = dailyRecommendItemJson.optString("appid");
                    li.appsize = dailyRecommendItemJson.optString("appsize");
                    li.apptitle = dailyRecommendItemJson.optString("apptitle");
                    li.appver = dailyRecommendItemJson.optString("appver");
                    li.dburl = dailyRecommendItemJson.optString("dburl");
                    li.downnum = dailyRecommendItemJson.optString("downnum");
                    li.downurl = dailyRecommendItemJson.optString("downurl");
                    li.lastapp = dailyRecommendItemJson.optString("lastapp");
                    li.packname = dailyRecommendItemJson.optString("packname");
                    li.pic = dailyRecommendItemJson.optString("pic");
                    li.score = dailyRecommendItemJson.optString("score");
                    li.tag = dailyRecommendItemJson.optString("tag");
                    li.topic_url = dailyRecommendItemJson.optString("topic_url");
                    li.vod = dailyRecommendItemJson.optString("vod");

                    // These two go through setters instead of fields; a missing reurl is stored as
                    // "" and a missing content_length as 0.
                    li.setReurl(dailyRecommendItemJson.optString("reurl"));
                    li.setContent_length(dailyRecommendItemJson.optInt("content_length"));
                    list.add(li);
                }
            }
            // Assigned even when no items were read, so callers get an empty list rather than
            // null.
            payload.list = list;
            return payload;
        }
    }
}
