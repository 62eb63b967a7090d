/*
 * Parses a hot-search response whose entries are stored under the numbered keys "1" to "10". It
 * collects each entry's location, module id, module name and module title into a
 * HotSearchDataBean. Empty or null input is logged and gives null.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import com.dalsaria.www.http.parser.StringParser;
import com.dalvino.Tool.LogUtil;
import com.dalvino.bean.HotSearchDataBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotBeanParser extends StringParser<HotSearchDataBean,String>{
    @Override
    public HotSearchDataBean parse(String response) throws JSONException {
        if(TextUtils.isEmpty(response)){
            LogUtil.i("dangbeihttp",response);
            return null;
        }
        LogUtil.i("dangbeihttp",response);
        JSONObject jsonObject=new JSONObject(response);
        HotSearchDataBean hotSearchDataBean=new HotSearchDataBean();
        ArrayList<HotSearchDataBean.HotSearchData> list=new ArrayList<HotSearchDataBean.HotSearchData>();
        // Keys are probed in numeric order 1 through 10, and absent ones are skipped. An object
        // with only "2" and "5" yields a two-item list ordered 2, 5, and a key "11" is ignored.
        for (int i=1;i<11;i++){
            if(!jsonObject.has(""+i)){
                continue;
            }
            JSONObject jsonObject1= (JSONObject) jsonObject.get(""+i);
            if(jsonObject1!=null) {
                HotSearchDataBean.HotSearchData hotSearchData=new HotSearchDataBean.HotSearchData();
                hotSearchData.loc=jsonObject1.optString("loc");
                hotSearchData.modid=jsonObject1.optString("modid");
                hotSearchData.modname=jsonObject1.optString("modname");
                hotSearchData.modtitle=jsonObject1.optString("modtitle");
                list.add(hotSearchData);
            }
        }

        hotSearchDataBean.list=list;
        return hotSearchDataBean;
    }
}
