package com.dalsaria.www.http.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;

/**
 * A parser of a response body read as text (E, the raw form, is String): parse(String) turns it
 * into T.
 */
public abstract class StringParser<T, E> extends BaseParser<T> {
}
