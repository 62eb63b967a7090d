package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.AppRankBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Reads the rank lists (a JSON array of ranks, each with its apps); null for an empty body. */
public class AppRankListParser extends BaseParser<List<AppRankBean>> {
    @Override
    public List<AppRankBean> parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        return new Gson().fromJson(response, new TypeToken<List<AppRankBean>>() {
        }.getType());
    }
}
