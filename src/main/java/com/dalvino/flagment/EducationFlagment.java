package com.dalvino.flagment;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.parser.JingPingHomeMainParser;

/**
 * The 教育 tab of the home screen: its recommendation sections as tiles.
 */
public class EducationFlagment extends ChannelFlagment {

    public EducationFlagment(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(ResultCallback<JingPingHomeMainBean> callback) {
        ServerApi.fetchEduData(this, callback, new JingPingHomeMainParser(false));
    }

    @Override
    protected String getNavName() {
        return "教育";
    }
}
