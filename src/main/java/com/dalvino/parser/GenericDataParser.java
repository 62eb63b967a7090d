package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;

/** Hands the body on as it came, for callers that read it themselves. */
public class GenericDataParser<T> extends BaseParser<T> {
    @SuppressWarnings("unchecked")
    @Override
    public T parse(String response) {
        return (T) response;
    }
}
