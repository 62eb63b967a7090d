package com.dalvino.flagment;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.parser.JingPingHomeMainParser;

/**
 * The 应用 tab of the home screen: its recommendation sections as tiles.
 */
public class YingyongFlagment extends ChannelFlagment {

    public YingyongFlagment(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(ResultCallback<JingPingHomeMainBean> callback) {
        ServerApi.fetchYydData(this, callback, new JingPingHomeMainParser(false));
    }

    @Override
    protected String getNavName() {
        return "应用";
    }
}
