package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.NewHotFilmDataBean;

/** Reads the hot films list from the server's JSON; null for an empty or unreadable body. */
public class NewHotFilmParser extends BaseParser<NewHotFilmDataBean> {
    @Override
    public NewHotFilmDataBean parse(String response) {
        return JsonUtils.fromJson(response, NewHotFilmDataBean.class);
    }
}
