package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.provider.dal.net.http.response.SearchPlaySourceResponse;

/** Reads the players that can play a searched film; null for an empty or unreadable body. */
public class SearchPlaySourceParser extends BaseParser<SearchPlaySourceResponse> {
    @Override
    public SearchPlaySourceResponse parse(String response) {
        return JsonUtils.fromJson(response, SearchPlaySourceResponse.class);
    }
}
