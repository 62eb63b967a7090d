/*
 * Parses an app-list JSON response into a SearchAppBean. It reads the total count and each entry
 * of "applist", then marks each app as installed or needing an update from device state. An empty
 * or null body gives null, and malformed JSON throws JSONException to the caller.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import base.device.InstalledAppLoader;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.bean.SearchAppBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataParser extends BaseParser<SearchAppBean>{
    @Override
    public SearchAppBean parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)){
            return null;
        }

        JSONObject jsonObject = new JSONObject(response);
        SearchAppBean searchAppBean = new SearchAppBean();
        ArrayList<SearchAppBean.AppData> list = new ArrayList<>();
        // optJSONArray yields null when "applist" is missing or not an array, and then the result
        // carries an empty list rather than failing.
        JSONArray jar = jsonObject.optJSONArray("applist");
        // optInt gives 0 when "allnum" is absent or not numeric.
        searchAppBean.allnum = jsonObject.optInt("allnum");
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
                data.score = jo.optInt("score");
                data.tag = jo.optString("tag");
                data.view = jo.optString("view");
                // Both flags are looked up for each entry by its package name, so they cost two
                // extra calls per app in the response.
                data.installed = InstalledAppLoader.isPackageInstalled(data.packname);
                data.needupdate = AppUpdateUtil.getInstance().isNeedUpdate(data.packname);
                list.add(data);
            }
        }
        searchAppBean.list = list;
        return searchAppBean;
    }
}
