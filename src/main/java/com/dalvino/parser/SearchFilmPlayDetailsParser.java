package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.SearchFilmPlayDetailsBean;

/** Reads a film's play details from the server's JSON; null for an empty or unreadable body. */
public class SearchFilmPlayDetailsParser extends BaseParser<SearchFilmPlayDetailsBean> {
    @Override
    public SearchFilmPlayDetailsBean parse(String response) {
        return JsonUtils.fromJson(response, SearchFilmPlayDetailsBean.class);
    }
}
