/*
 * Maps a login-key response onto LoginDkeyBean in one JsonUtils.fromJson call, with no empty or
 * null guard applied here.
 */
package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.LoginDkeyBean;

public class LoginDkeyParser extends BaseParser<LoginDkeyBean>{

    @Override
    public LoginDkeyBean parse(String response) {
        return JsonUtils.fromJson(response,LoginDkeyBean.class);
    }
}
