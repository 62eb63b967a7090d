package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class EventBean implements Serializable {
    /** What happened, e.g. 6: a popup of the detail page was closed. */
    public int type;

    public EventBean() {
    }

    public EventBean(int type) {
        this.type = type;
    }
}
