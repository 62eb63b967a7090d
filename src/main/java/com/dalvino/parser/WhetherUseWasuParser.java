/*
 * Reads only the integer "allft" from the nested "data" object and wraps it in a new
 * WhetherUseWasuData. Empty or null input gives null.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.WhetherUseWasuData;

import org.json.JSONException;
import org.json.JSONObject;

public class WhetherUseWasuParser extends BaseParser<WhetherUseWasuData> {
    @Override
    public WhetherUseWasuData parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)){
            return null;
        }
        JSONObject object = new JSONObject(response);
        // Throws JSONException if "data" is missing, while a missing "allft" inside it becomes 0
        // through optInt.
        JSONObject data = object.getJSONObject("data");
        int allft = data.optInt("allft");
        WhetherUseWasuData whetherUseWasuData = new WhetherUseWasuData();
        WhetherUseWasuData.DataBean dataBean = new WhetherUseWasuData.DataBean();
        dataBean.setAllft(allft);
        whetherUseWasuData.setData(dataBean);
        return whetherUseWasuData;
    }
}
