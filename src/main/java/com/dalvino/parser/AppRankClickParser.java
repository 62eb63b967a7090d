package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.AppRankResponse;

/** Reads the answer to a rank click report from the server's JSON; null for an empty or unreadable body. */
public class AppRankClickParser extends BaseParser<AppRankResponse> {
    @Override
    public AppRankResponse parse(String response) {
        return JsonUtils.fromJson(response, AppRankResponse.class);
    }
}
