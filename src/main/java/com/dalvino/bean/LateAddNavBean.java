package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class LateAddNavBean implements Serializable {
    public String title;
    public String count;
    public String type;

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getType() {
        return type;
    }
}
