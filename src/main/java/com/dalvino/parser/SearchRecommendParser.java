package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.SearchRecommendBean;

/** Reads the search page's recommendations from the server's JSON; null for an empty or unreadable body. */
public class SearchRecommendParser extends BaseParser<SearchRecommendBean> {
    @Override
    public SearchRecommendBean parse(String response) {
        return JsonUtils.fromJson(response, SearchRecommendBean.class);
    }
}
