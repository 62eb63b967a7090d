package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.PhoneGameMenuBean;

/** Reads the phone game menu from the server's JSON; null for an empty or unreadable body. */
public class PhoneGameMenuParser extends BaseParser<PhoneGameMenuBean> {
    @Override
    public PhoneGameMenuBean parse(String response) {
        return JsonUtils.fromJson(response, PhoneGameMenuBean.class);
    }
}
