package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class AppClassificationAllBean implements Serializable {
    public String code;
    public List<AppClassificationOneLevelBean> data;

    public String getCode() {
        return code;
    }

    public List<AppClassificationOneLevelBean> getData() {
        return data;
    }
}
