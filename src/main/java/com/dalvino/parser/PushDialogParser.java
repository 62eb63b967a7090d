package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.PushDialogBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Reads the pushed dialogs (a JSON array); null for an empty body. */
public class PushDialogParser extends BaseParser<List<PushDialogBean>> {
    @Override
    public List<PushDialogBean> parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        return new Gson().fromJson(response, new TypeToken<List<PushDialogBean>>() {
        }.getType());
    }
}
