package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.MenuDataBean397;

/** Reads the menu of the newer menu screen from the server's JSON (also the copy cached from it); null for an empty or unreadable body. */
public class MenuDataParser397 extends BaseParser<MenuDataBean397> {
    @Override
    public MenuDataBean397 parse(String response) {
        return JsonUtils.fromJson(response, MenuDataBean397.class);
    }
}
