package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.DalsariaAboutBean;

/** Reads the store's about/version info from the server's JSON; null for an empty or unreadable body. */
public class AboutInfoParser extends BaseParser<DalsariaAboutBean> {
    @Override
    public DalsariaAboutBean parse(String response) {
        return JsonUtils.fromJson(response, DalsariaAboutBean.class);
    }
}
