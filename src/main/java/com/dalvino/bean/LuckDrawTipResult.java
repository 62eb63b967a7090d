package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.provider.dal.net.http.response.BaseHttpResponse;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class LuckDrawTipResult extends BaseHttpResponse implements Serializable {
    public LuckDrawTipBean data;

    public LuckDrawTipBean getData() {
        return data;
    }

    public static class LuckDrawTipBean implements Serializable {
        /** Whether the tip is switched on: it may show at least once a day. */
        public boolean show() {
            return show > 0;
        }

        public int type;
        public String picRec;
        public int down;
        public RouterInfo jumpConfig;
        public int show;

        public int getType() {
            return type;
        }

        public String getPicRec() {
            return picRec;
        }

        public int getDown() {
            return down;
        }

        public RouterInfo getJumpConfig() {
            return jumpConfig;
        }

        public int getShow() {
            return show;
        }
    }
}
