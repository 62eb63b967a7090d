package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;

/** Reads the apps recommended in the download manager from the server's JSON; null for an empty or unreadable body. */
public class RecommendAppInDMParser extends BaseParser<RecommendAppInDMBean> {
    @Override
    public RecommendAppInDMBean parse(String response) {
        return JsonUtils.fromJson(response, RecommendAppInDMBean.class);
    }
}
