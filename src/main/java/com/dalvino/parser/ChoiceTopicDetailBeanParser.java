/*
 * Builds a ChoiceTopicDetailBean from a topic-detail response. The top level supplies the total
 * count and the topic image, and every object in "list" becomes a ChoiceTopicDetail with seventeen
 * string fields copied by key. Empty or null input is logged and gives null, and invalid JSON
 * throws JSONException.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.LogUtil;
import com.dalvino.bean.ChoiceTopicDetailBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceTopicDetailBeanParser extends BaseParser<ChoiceTopicDetailBean> {
    @Override
    public ChoiceTopicDetailBean parse(String response) throws JSONException {
        if(TextUtils.isEmpty(response)){
            LogUtil.i("dangbeihttp",response);
            return null;
        }
        LogUtil.i("dangbeihttp",response);
        JSONObject jsonObject=new JSONObject(response);
        ChoiceTopicDetailBean choiceTopicDetailBean=new ChoiceTopicDetailBean();
        ArrayList<ChoiceTopicDetailBean.ChoiceTopicDetail> list=new ArrayList<>();

        JSONArray jsonArray=jsonObject.optJSONArray("list");
        // optLong returns 0 and optString returns an empty string when these keys are absent, so a
        // reply without them still parses.
        choiceTopicDetailBean.allnum=jsonObject.optLong("allnum");
        choiceTopicDetailBean.ztimg=jsonObject.optString("ztimg");
        // The list is always assigned below, so callers get an empty list, not null, when "list"
        // is missing or empty.
        if (jsonArray != null&& jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo= (JSONObject) jsonArray.get(i);
                if(jo!=null){
                    ChoiceTopicDetailBean.ChoiceTopicDetail detail=new ChoiceTopicDetailBean.ChoiceTopicDetail();
                    detail.view=jo.optString("view");
                    detail.appcode=jo.optString("appcode");
                    detail.appico=jo.optString("appico");
                    detail.appid=jo.optString("appid");
                    detail.appsize=jo.optString("appsize");
                    detail.apptitle=jo.optString("apptitle");
                    detail.appver=jo.optString("appver");
                    detail.dburl=jo.optString("dburl");
                    detail.downnum=jo.optString("downnum");
                    detail.downurl=jo.optString("downurl");
                    detail.lastapp=jo.optString("lastapp");
                    detail.packname=jo.optString("packname");
                    detail.pic=jo.optString("pic");
                    // Unlike the app-list parsers, score is kept as a string here, so a numeric
                    // JSON value such as 8 is stored as the text "8".
                    detail.score=jo.optString("score");
                    detail.tag=jo.optString("tag");
                    detail.topic_url=jo.optString("topic_url");
                    detail.vod=jo.optString("vod");
                    list.add(detail);
                }
            }
        }
        choiceTopicDetailBean.list=list;
        return choiceTopicDetailBean;
    }
}
