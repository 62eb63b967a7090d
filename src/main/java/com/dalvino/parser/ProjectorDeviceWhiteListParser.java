package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.ProjectorDeviceWhiteListBean;

/** Reads the projector white list from the server's JSON; null for an empty or unreadable body. */
public class ProjectorDeviceWhiteListParser extends BaseParser<ProjectorDeviceWhiteListBean> {
    @Override
    public ProjectorDeviceWhiteListBean parse(String response) {
        return JsonUtils.fromJson(response, ProjectorDeviceWhiteListBean.class);
    }
}
