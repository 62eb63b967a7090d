package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.MenuDataBean;

/** Reads the remote-key menu from the server's JSON (also the copy cached from it); null for an empty or unreadable body. */
public class MenuDataParser extends BaseParser<MenuDataBean> {
    @Override
    public MenuDataBean parse(String response) {
        return JsonUtils.fromJson(response, MenuDataBean.class);
    }
}
