package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.PhoneGameContentBean;

/** Reads a page of phone games from the server's JSON; null for an empty or unreadable body. */
public class PhoneGameContentParser extends BaseParser<PhoneGameContentBean> {
    @Override
    public PhoneGameContentBean parse(String response) {
        return JsonUtils.fromJson(response, PhoneGameContentBean.class);
    }
}
