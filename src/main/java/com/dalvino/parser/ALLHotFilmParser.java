/*
 * Turns a response body into ALLHotFilmData by handing it whole to JsonUtils.fromJson, with no
 * checks of its own.
 */
package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ALLHotFilmData;

public class ALLHotFilmParser extends BaseParser<ALLHotFilmData> {
    @Override
    public ALLHotFilmData parse(String response){
        return JsonUtils.fromJson(response, ALLHotFilmData.class);
    }
}
