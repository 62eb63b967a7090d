/*
 * Maps a response body straight onto BookMainBean through JsonUtils.fromJson, doing no empty or
 * null check first.
 */
package com.dalvino.Parser;

import com.dalsaria.www.http.parser.StringParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.BookMainBean;

public class BookParser extends StringParser<BookMainBean,String> {
    @Override
    public BookMainBean parse(String response) {
        return JsonUtils.fromJson(response,BookMainBean.class);
    }
}
