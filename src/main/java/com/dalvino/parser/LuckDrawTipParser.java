package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.LuckDrawTipResult;

/** Reads the lucky-draw tip from the server's JSON; null for an empty or unreadable body. */
public class LuckDrawTipParser extends BaseParser<LuckDrawTipResult> {
    @Override
    public LuckDrawTipResult parse(String response) {
        return JsonUtils.fromJson(response, LuckDrawTipResult.class);
    }
}
