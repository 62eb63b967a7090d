/*
 * Parses a film search response into a SearchFilmBean. The count comes from the nested "data"
 * object, and each object of "list" fills its own SearchDataBean through parserYinshiData. Empty
 * or null input is logged and gives null.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import com.dalsaria.www.http.parser.StringParser;
import com.dalvino.Tool.LogUtil;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.bean.SearchFilmBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataBeanParser extends StringParser<SearchFilmBean,String>{
    @Override
    public SearchFilmBean parse(String response) throws JSONException {
        if(TextUtils.isEmpty(response)){
            LogUtil.i("dangbeihttp",response);
            return null;
        }
        LogUtil.i("dangbeihttp",response);
        JSONObject jsonObject=new JSONObject(response);
        SearchFilmBean searchFilmBean=new SearchFilmBean();
        ArrayList<SearchDataBean> list=new ArrayList<>();
        JSONArray jsonArray=jsonObject.optJSONArray("list");
        // A missing or non-object "data" raises JSONException here, so no result is returned.
        searchFilmBean.allnum=jsonObject.getJSONObject("data").optInt("allnum");
        if (jsonArray != null&& jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo= (JSONObject) jsonArray.get(i);
                if(jo!=null){
                    SearchDataBean data=new SearchDataBean();
                    // Field mapping for each entry lives in SearchDataBean, so key changes belong
                    // there, not in this loop.
                    data.parserYinshiData(jo);
                    list.add(data);
                }
            }
        }
        searchFilmBean.list=list;
        return searchFilmBean;
    }

}
