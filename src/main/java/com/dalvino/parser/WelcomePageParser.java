package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ALLWelcomePageData;

/** Reads the welcome page from the server's JSON; null for an empty or unreadable body. */
public class WelcomePageParser extends BaseParser<ALLWelcomePageData> {
    @Override
    public ALLWelcomePageData parse(String response) {
        return JsonUtils.fromJson(response, ALLWelcomePageData.class);
    }
}
