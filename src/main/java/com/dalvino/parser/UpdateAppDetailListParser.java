/*
 * Maps an update-list response onto UpdateAppDetailListBean through JsonUtils.fromJson, returning
 * null at once for a null body, though an empty string is still passed on.
 */
package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.UpdateAppDetailListBean;

public class UpdateAppDetailListParser extends BaseParser<UpdateAppDetailListBean> {
    @Override
    public UpdateAppDetailListBean parse(String response) {
        return response==null?null:JsonUtils.fromJson(response,UpdateAppDetailListBean.class);
    }
}
