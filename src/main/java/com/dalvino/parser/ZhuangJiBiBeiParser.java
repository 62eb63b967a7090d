/*
 * Logs the raw body under the "hb" tag, then maps it onto ZhuangJiBiBeiMainBean with
 * JsonUtils.fromJson and no empty check.
 */
package com.dalvino.Parser;

import android.util.Log;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ZhuangJiBiBeiMainBean;

public class ZhuangJiBiBeiParser extends BaseParser<ZhuangJiBiBeiMainBean>{
    @Override
    public ZhuangJiBiBeiMainBean parse(String response) {
        Log.i("hb", "aaaaa==" + response);
        return JsonUtils.fromJson(response,ZhuangJiBiBeiMainBean.class);
    }
}
