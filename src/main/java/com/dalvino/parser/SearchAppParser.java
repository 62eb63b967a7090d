/*
 * Builds a SearchAppBean by hand from a JSON object with org.json. The top-level allnum goes into
 * a new SearchData, and each element of "applist" becomes one AppData. Each item also gets its
 * install and update state, looked up by package name at parse time. Empty or null input returns
 * null, and malformed JSON throws JSONException out of parse.
 */
package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.bean.AppData;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.helper.AppUpdateHelper;

import base.utils.PackageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppParser extends BaseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseSearchApp(data);
    }

    public SearchAppBean parseSearchApp(String data) throws JSONException {
        // TextUtils.isEmpty covers both null and "", so neither reaches the JSONObject
        // constructor.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            // 解析DATA数据
            JSONObject dataJson = new JSONObject(data);

            SearchAppBean bean = new SearchAppBean();
            ArrayList<SearchAppBean.AppData> appList = new ArrayList<>();
            // optJSONArray gives null when "applist" is missing or not an array; the result then
            // carries an empty list.
            JSONArray typeArray = dataJson.optJSONArray("applist");
            // The SearchData wrapper is set before the loop, so getData() is non-null on every
            // returned bean. A missing allnum is stored as 0.
            bean.setData(new SearchAppBean.SearchData());
            bean.getData().setAllnum(dataJson.optInt("allnum"));
            SearchAppBean.AppData li = null;
            JSONObject dailyRecommendItemJson;
            if (typeArray != null && typeArray.length() > 0) {
                for (int i = 0; i < typeArray.length(); i++) {
                    // Elements must be JSON objects; another type makes this cast throw
                    // ClassCastException, which escapes parse.
                    dailyRecommendItemJson = (JSONObject) typeArray.get(i);
                    li = new SearchAppBean.AppData();
                    li.appico = dailyRecommendItemJson.optString("appico");
                    li.appid = dailyRecommendItemJson.optString("appid");
                    li.appsize = dailyRecommendItemJson.optString("appsize");
                    li.apptitle = dailyRecommendItemJson.optString("apptitle");
                    li.arcurl = dailyRecommendItemJson.optString("arcurl");
                    li.downnum = dailyRecommendItemJson.optString("downnum");
                    li.downurl = dailyRecommendItemJson.optString("downurl");
                    li.lastapp = dailyRecommendItemJson.optString("lastapp");
                    li.packname = dailyRecommendItemJson.optString("packname");
                    // score is read as an int, so a missing or non-numeric value becomes 0.
                    li.score = dailyRecommendItemJson.optInt("score");
                    li.tag = dailyRecommendItemJson.optString("tag");
                    li.view = dailyRecommendItemJson.optString("view");
                    // These lookups use packname read just above, so this line must stay after it.
                    // A missing packname is "" here.
                    li.installed = PackageUtils.isPackageInstalled(DalsaRiaStoreApplication.getInstance(), li.packname);
                    li.needupdate = AppUpdateHelper.getInstance().hasUpdate(li.packname);
                    li.tag_color = dailyRecommendItemJson
                            .optString("tag_color");
                    li.tag_desc = dailyRecommendItemJson
                            .optString("tag_desc");
                    li.zid = dailyRecommendItemJson.optString("zid");
                    li.zname = dailyRecommendItemJson.optString("zname");
                    li.stitle = dailyRecommendItemJson.optString("stitle");
                    li.icon = dailyRecommendItemJson.optString("icon");

                    // The ad fields come from the generic keys "id", "img" and "tagtype" of the
                    // same element.
                    li.adId = dailyRecommendItemJson.optString("id");
                    li.adImg = dailyRecommendItemJson.optString("img");
                    li.adtype = dailyRecommendItemJson.optString("tagtype");
                    appList.add(li);
                }
            }
            // Set even when nothing was read, so the list is empty rather than null.
            bean.list = appList;
            return bean;
        }
    }
}
