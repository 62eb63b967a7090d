package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ShipinjiasuApkBean;

/** Reads the network speed-up app from the server's JSON; null for an empty or unreadable body. */
public class ShipinjiasuApkParser extends BaseParser<ShipinjiasuApkBean> {
    @Override
    public ShipinjiasuApkBean parse(String response) {
        return JsonUtils.fromJson(response, ShipinjiasuApkBean.class);
    }
}
