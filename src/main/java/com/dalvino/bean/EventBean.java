package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class EventBean implements Serializable {

    /** What happened: posted as a number by each sender (6 a tip closed, 3/4 a package change, ...). */
    public final int type;
    /** The package the event is about, when there is one. */
    public final String packageName;

    public EventBean(int type) {
        this(type, null);
    }

    public EventBean(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }
}
