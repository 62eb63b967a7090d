/*
 * Converts a detail response into a DetailBean by passing the full body to JsonUtils.fromJson
 * without pre-checks.
 */
package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.DetailBean;

public class DetailParse extends BaseParser<DetailBean> {
    @Override
    public DetailBean parse(String response){
        return JsonUtils.fromJson(response, DetailBean.class);
    }
}
