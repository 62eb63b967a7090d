/*
 * Turns a JSON string into a MyAppTjyyBean through JsonUtils.fromJson3, and parse hands that bean
 * back through the BaseParser hook.
 */
package com.dalvino.ui.main.my.bean;

import base.utils.JsonUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;

public class MyAppTjyyBeanParser extends BaseParser{
    @Override
    public Object parse(String s) {
        return toBean(s);
    }
    public MyAppTjyyBean toBean(String json){
        return JsonUtils.fromJson3(json, MyAppTjyyBean.class);

    }
}
