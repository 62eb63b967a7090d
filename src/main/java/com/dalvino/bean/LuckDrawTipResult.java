package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.router.RouterInfo;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class LuckDrawTipResult implements Serializable {
    public boolean bizSucceed;
    public LuckDrawTipBean data;

    public boolean isBizSucceed() {
        return bizSucceed;
    }

    public LuckDrawTipBean getData() {
        return data;
    }

    public static class LuckDrawTipBean implements Serializable {
        /** Whether the tip is switched on ("1"). */
        public boolean show() {
            return "1".equals(show);
        }

        public int type;
        public String picRec;
        public String down;
        public RouterInfo jumpConfig;
        public String show;

        public int getType() {
            return type;
        }

        public String getPicRec() {
            return picRec;
        }

        public String getDown() {
            return down;
        }

        public RouterInfo getJumpConfig() {
            return jumpConfig;
        }

        public String getShow() {
            return show;
        }
    }
}
