/*
 * Parses a search response into a SearchAppBean. Entries come from the top-level "list" array and
 * the total count from the nested "data" object. Each app is then tagged with installed and update
 * flags from the device. Empty or null input returns null.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import base.device.InstalledAppLoader;

import com.dalsaria.www.http.parser.StringParser;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.bean.SearchAppBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppBeanParser extends StringParser<SearchAppBean,String> {
    @Override
    public SearchAppBean parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)){
            return null;
        }

        JSONObject jsonObject = new JSONObject(response);
        SearchAppBean searchAppBean = new SearchAppBean();
        ArrayList<SearchAppBean.AppData> list = new ArrayList<>();
        JSONArray jar = jsonObject.optJSONArray("list");
        // getJSONObject throws JSONException when "data" is missing or not an object, so unlike
        // "list" this key is required for any result.
        searchAppBean.allnum=jsonObject.getJSONObject("data").optInt("allnum");
        // Each entry copies the same keys as AppDataParser, and only the source of the array and
        // the count differ.
        if (jar != null && jar.length() > 0) {
            for (int m = 0; m < jar.length(); m++) {
                JSONObject jo = (JSONObject) jar.get(m);
                SearchAppBean.AppData data = new SearchAppBean.AppData();
                data.appico = jo.optString("appico");
                data.appid = jo.optString("appid");
                data.appsize = jo.optString("appsize");
                data.apptitle = jo.optString("apptitle");
                data.arcurl = jo.optString("arcurl");
                data.downnum = jo.optString("downnum");
                data.downurl = jo.optString("downurl");
                data.lastapp = jo.optString("lastapp");
                data.packname = jo.optString("packname");
                // optInt gives 0 for a missing or non-numeric score.
                data.score = jo.optInt("score");
                data.tag = jo.optString("tag");
                data.view = jo.optString("view");
                data.installed = InstalledAppLoader.isPackageInstalled(data.packname);
                data.needupdate = AppUpdateUtil.getInstance().isNeedUpdate(data.packname);
                list.add(data);
            }
        }
        searchAppBean.list = list;
        return searchAppBean;
    }
}
