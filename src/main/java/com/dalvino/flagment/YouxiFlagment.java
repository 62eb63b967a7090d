package com.dalvino.flagment;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.parser.JingPingHomeMainParser;

/**
 * The 游戏 tab of the home screen: its recommendation sections as tiles.
 */
public class YouxiFlagment extends ChannelFlagment {

    public YouxiFlagment(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(ResultCallback<JingPingHomeMainBean> callback) {
        ServerApi.fetchYxdData(this, callback, new JingPingHomeMainParser(false));
    }

    @Override
    protected String getNavName() {
        return "游戏";
    }
}
