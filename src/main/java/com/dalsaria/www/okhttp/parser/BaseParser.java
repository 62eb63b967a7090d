/*
 * Contract for turning a raw response string into a typed result.
 */
package com.dalsaria.www.okhttp.parser;

import org.json.JSONException;

/**
 * Des : 解析基类控制
 */
public abstract class BaseParser<T> {

    public abstract T parse(String response) throws JSONException;
}
