package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ThreeLevelListAdv;

/** Reads the ads of the third-level lists from the server's JSON; null for an empty or unreadable body. */
public class ThreeLevelListAdvParser extends BaseParser<ThreeLevelListAdv> {
    @Override
    public ThreeLevelListAdv parse(String response) {
        return JsonUtils.fromJson(response, ThreeLevelListAdv.class);
    }
}
