/*
 * Parses a detail response JSON string into a MixNetDetailBean through JsonUtils.fromJson3, which
 * parse returns as a plain Object.
 */
package com.dalvino.leanbackmodule.mixDetail;

import base.utils.JsonUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;

public class MixDetailNetParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseDetail(jsonStr);
    }

    public MixNetDetailBean parseDetail(String result){
        return JsonUtils.fromJson3(result, MixNetDetailBean.class);
    }
}
