package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;

/** The device-info upload answers with a status text, handed on as it came. */
public class DeviceUploadParser<T> extends BaseParser<T> {
    @SuppressWarnings("unchecked")
    @Override
    public T parse(String response) {
        return (T) response;
    }
}
