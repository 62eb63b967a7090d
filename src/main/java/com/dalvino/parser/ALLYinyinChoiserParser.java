package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ALLYinyinChoiserBean;

/** Maps the player-app chooser list answer onto ALLYinyinChoiserBean. */
public class ALLYinyinChoiserParser extends BaseParser<ALLYinyinChoiserBean> {
    @Override
    public ALLYinyinChoiserBean parse(String response) {
        return JsonUtils.fromJson(response, ALLYinyinChoiserBean.class);
    }
}
