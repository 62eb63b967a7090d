package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tracking URL of an ad break, for its event (breakStart, breakEnd, error).
 */
public class Tracking implements Serializable {
    private static final long serialVersionUID = 1L;
    private String event;
    private String content;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
