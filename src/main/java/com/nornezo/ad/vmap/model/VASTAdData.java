package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A VAST document given inline in an ad source.
 */
public class VASTAdData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
