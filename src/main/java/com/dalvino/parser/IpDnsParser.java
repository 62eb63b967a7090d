package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.IpDnsBean;

/** Reads the CDN detection answer from the server's JSON; null for an empty or unreadable body. */
public class IpDnsParser extends BaseParser<IpDnsBean> {
    @Override
    public IpDnsBean parse(String response) {
        return JsonUtils.fromJson(response, IpDnsBean.class);
    }
}
