package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One extension value of an ad break, by type.
 */
public class Extension implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
