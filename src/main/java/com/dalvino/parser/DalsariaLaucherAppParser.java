package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.DalsariaLauncherAppBean;

public class DalsariaLaucherAppParser extends BaseParser<DalsariaLauncherAppBean>{
    @Override
    public DalsariaLauncherAppBean parse(String response) {
        // Maps the body directly onto DalsariaLauncherAppBean via JsonUtils, with no null or empty
        // guard.
        return JsonUtils.fromJson(response,DalsariaLauncherAppBean.class);
    }
}
