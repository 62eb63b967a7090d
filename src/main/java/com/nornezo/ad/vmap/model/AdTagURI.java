package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The VAST address of an ad source, with its template type.
 */
public class AdTagURI implements Serializable {
    private static final long serialVersionUID = 1L;
    private String templateType;
    private String content;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
