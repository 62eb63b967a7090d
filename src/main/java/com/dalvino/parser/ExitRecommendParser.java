package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ExitRecommendBean;

/** Reads the apps shown on exit from the server's JSON; null for an empty or unreadable body. */
public class ExitRecommendParser extends BaseParser<ExitRecommendBean> {
    @Override
    public ExitRecommendBean parse(String response) {
        return JsonUtils.fromJson(response, ExitRecommendBean.class);
    }
}
