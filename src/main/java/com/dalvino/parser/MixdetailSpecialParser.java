package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.MixdetailSpecialBean;

/** Reads the app id that a mixed detail page asks for from the server's JSON; null for an empty or unreadable body. */
public class MixdetailSpecialParser extends BaseParser<MixdetailSpecialBean> {
    @Override
    public MixdetailSpecialBean parse(String response) {
        return JsonUtils.fromJson(response, MixdetailSpecialBean.class);
    }
}
