/*
 * Turns a response body into a TopicCommentsResp by passing the JSON string to JsonUtils; parse is
 * the BaseParser entry point and only delegates.
 */
package com.dalvino.leanbackmodule.mixDetail.bean;

import base.utils.JsonUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;

public class TopicCommentsParser extends BaseParser {
    @Override
    public Object parse(String resp) {
        return parseTopicComments(resp);
    }

    public TopicCommentsResp parseTopicComments(String json) {
        return JsonUtils.fromJson3(json, TopicCommentsResp.class);
    }
}
