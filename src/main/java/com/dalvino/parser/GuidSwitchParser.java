/*
 * Reads a JSON array of switch entries into GuidSwitchBean objects, each holding an isopen integer
 * and a sign string. Any exception stops the loop and is swallowed, so the caller gets the entries
 * read so far. For example, if the third element is not an object, the list holds two beans.
 */
package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.GuidSwitchBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 导航页按钮状态
 */
public class GuidSwitchParser extends BaseParser{

    @Override
    public Object parse(String data){
        return parseGuidSwitch(data);
    }

    public List<GuidSwitchBean> parseGuidSwitch(String data){
        List<GuidSwitchBean> mList=new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(data);
            int size=jsonArray.length();
            for(int i=0;i<size;i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                GuidSwitchBean bean=new GuidSwitchBean();
                bean.setIsOpen(jsonObject.optInt("isopen"));
                bean.setSign(jsonObject.optString("sign"));
                mList.add(bean);
            }
        }catch (Exception e){}
        return mList;
    }
}
