package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class JingPingHomeMainBean implements Serializable {
    public String background;
    public String actimg;
    public LeftBottomRecommend bg;
    public LeftbgBean leftbg;
    public List<JingPingHomeListBean> jp;

    public void setBackground(String background) {
        this.background = background;
    }

    public void setActimg(String actimg) {
        this.actimg = actimg;
    }

    public void setBg(LeftBottomRecommend bg) {
        this.bg = bg;
    }

    public void setLeftbg(LeftbgBean leftbg) {
        this.leftbg = leftbg;
    }

    public List<JingPingHomeListBean> getJp() {
        return jp;
    }

    public void setJp(List<JingPingHomeListBean> jp) {
        this.jp = jp;
    }

    public static class LeftBottomRecommend implements Serializable {
        public String jp;
        public String xs;
        public int type;
        public String vid;

        public void setJp(String jp) {
            this.jp = jp;
        }

        public void setXs(String xs) {
            this.xs = xs;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }
    }

    public static class LeftbgBean implements Serializable {
        public String value1;
        public String value2;
        public String value3;

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }
    }
}
