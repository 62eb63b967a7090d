package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.NoviceGuideRecommendBean;

/** Reads the novice guide's recommended apps from the server's JSON; null for an empty or unreadable body. */
public class NoviceGuideRecommendParser extends BaseParser<NoviceGuideRecommendBean> {
    @Override
    public NoviceGuideRecommendBean parse(String response) {
        return JsonUtils.fromJson(response, NoviceGuideRecommendBean.class);
    }
}
