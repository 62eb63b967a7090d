package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class UpdateAppBean implements Serializable {
    public String baoming;
    public String banben;
    public String appcode;
    public int source;

    public String getBaoming() {
        return baoming;
    }

    public String getBanben() {
        return banben;
    }

    public String getAppcode() {
        return appcode;
    }

    public int getSource() {
        return source;
    }
}
