/*
 * Parser that hands the response text and the stored reflection Type to GsonUtil to get an object
 * of that type.
 */
package com.dalsaria.www.okhttp.parser;

import com.dalsaria.www.okhttp.Utils.GsonUtil;

import java.lang.reflect.Type;

public class StandardParser<T> extends BaseParser<T> {
    private Type type;
    public StandardParser(Type type){
        this.type = type;
    }

    @Override
    public T parse(String response) {
       return GsonUtil.<T>fromJson(response, type);
    }
}
