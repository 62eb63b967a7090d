package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.TencentAppinfoBean;

/** Reads an app's details from the partner channel from the server's JSON; null for an empty or unreadable body. */
public class TencentAppinfoParser extends BaseParser<TencentAppinfoBean> {
    @Override
    public TencentAppinfoBean parse(String response) {
        return JsonUtils.fromJson(response, TencentAppinfoBean.class);
    }
}
