/*
 * Reads a topic-list response into ChoiceTopicBean, where each object in "list" becomes a
 * ChoiceTopic holding its id, two image fields, view and name. The raw body is logged under the
 * "dangbeihttp" tag on every call, including the empty case, which returns null.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.LogUtil;
import com.dalvino.bean.ChoiceTopicBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceTopicBeanParser extends BaseParser<ChoiceTopicBean>{
    @Override
    public ChoiceTopicBean parse(String response) throws JSONException {
        if(TextUtils.isEmpty(response)){
            // Logged before the early return so empty replies still appear in the log.
            LogUtil.i("dangbeihttp",response);
            return null;
        }
        LogUtil.i("dangbeihttp",response);
        JSONObject jsonObject=new JSONObject(response);
        ChoiceTopicBean choiceTopicBean=new ChoiceTopicBean();
        ArrayList<ChoiceTopicBean.ChoiceTopic> list=new ArrayList<ChoiceTopicBean.ChoiceTopic>();

        // A missing "list" key yields null here, and the result then carries an empty list instead
        // of null.
        JSONArray jsonArray=jsonObject.optJSONArray("list");
        if (jsonArray != null&& jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo= (JSONObject) jsonArray.get(i);
                if(jo!=null){
                    ChoiceTopicBean.ChoiceTopic choiceTopic=new ChoiceTopicBean.ChoiceTopic();
                    choiceTopic.zid=jo.optString("zid");
                    choiceTopic.imga=jo.optString("imga");
                    choiceTopic.imgb=jo.optString("imgb");
                    choiceTopic.view=jo.optString("view");
                    choiceTopic.zname=jo.optString("zname");
                    list.add(choiceTopic);
                }
            }
        }
        choiceTopicBean.list=list;
        return choiceTopicBean;
    }
}
