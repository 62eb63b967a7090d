package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.AutoBootBlackAndWhiteListBean;

/** Reads the auto-start white list from the server's JSON; null for an empty or unreadable body. */
public class AutoBootListParser extends BaseParser<AutoBootBlackAndWhiteListBean> {
    @Override
    public AutoBootBlackAndWhiteListBean parse(String response) {
        return JsonUtils.fromJson(response, AutoBootBlackAndWhiteListBean.class);
    }
}
