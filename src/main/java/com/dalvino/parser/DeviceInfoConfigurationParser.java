package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.DeviceInfoConfiguration;

/** Reads the device-score texts from the server's JSON; null for an empty or unreadable body. */
public class DeviceInfoConfigurationParser extends BaseParser<DeviceInfoConfiguration> {
    @Override
    public DeviceInfoConfiguration parse(String response) {
        return JsonUtils.fromJson(response, DeviceInfoConfiguration.class);
    }
}
