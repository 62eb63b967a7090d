package com.dalvino.Parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.bean.DalsariaUpdateBean;

public class DalvinoUpdateParser extends BaseParser<DalsariaUpdateBean>{

    @Override
    public DalsariaUpdateBean parse(String response) {
        // Maps the whole body onto DalsariaUpdateBean through JsonUtils, without pre-checks.
        return JsonUtils.fromJson(response,DalsariaUpdateBean.class);
    }
}
