package com.dalvino.httpnewbean;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;

/** Reads the QR login answer; null for an empty or unreadable body. */
public class LoginZndsQRimageParser extends BaseParser<LoginZndsQRimageBean> {
    @Override
    public LoginZndsQRimageBean parse(String response) {
        return JsonUtils.fromJson(response, LoginZndsQRimageBean.class);
    }
}
