package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the app's remote configuration, a JSON object of settings; null for an empty body. */
public class AppConfigParser extends BaseParser<JSONObject> {
    @Override
    public JSONObject parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        return new JSONObject(response);
    }
}
