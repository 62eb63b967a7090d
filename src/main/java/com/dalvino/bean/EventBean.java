package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class EventBean implements Serializable {
    /** what happened (the posters' numbers, e.g. 1 first start, 5 guide closed, 6 tip closed) */
    public int type;

    public EventBean() {
    }

    public EventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
