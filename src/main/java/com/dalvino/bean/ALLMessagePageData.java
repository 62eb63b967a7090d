package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ALLMessagePageData implements Serializable {
    public List<MessageData> items;
    public String switch_time;
    public String switch_on;
    public String actimg;
    public List<MessageData> actitems;

    public List<MessageData> getItems() {
        return items;
    }

    public void setItems(List<MessageData> items) {
        this.items = items;
    }

    public String getSwitch_time() {
        return switch_time;
    }

    public void setSwitch_time(String switch_time) {
        this.switch_time = switch_time;
    }

    public void setSwitch_on(String switch_on) {
        this.switch_on = switch_on;
    }

    public void setActimg(String actimg) {
        this.actimg = actimg;
    }

    public List<MessageData> getActitems() {
        return actitems;
    }

    public void setActitems(List<MessageData> actitems) {
        this.actitems = actitems;
    }

    /** The page's messages as MessagePageParser reads them (keys "1" to "10"): the items. */
    public void setMessageData_List(List<MessageData> messageData_List) {
        this.items = messageData_List;
    }
}
