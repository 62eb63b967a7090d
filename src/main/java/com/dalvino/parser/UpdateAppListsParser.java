package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.UpdateAppListsBean;

/** Reads the store's versions of the asked packages from the server's JSON; null for an empty or unreadable body. */
public class UpdateAppListsParser extends BaseParser<UpdateAppListsBean> {
    @Override
    public UpdateAppListsBean parse(String response) {
        return JsonUtils.fromJson(response, UpdateAppListsBean.class);
    }
}
