package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class TypeAppDetailbean implements Serializable {
    public List<JingPingHomeItemBeanEx> list;
    public int position;

    public List<JingPingHomeItemBeanEx> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }
}
