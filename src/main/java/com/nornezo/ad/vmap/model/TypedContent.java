package com.nornezo.ad.vmap.model;

import java.io.Serializable;

/**
 * A text of an ad source (an address or inline ad data) with its template type.
 */
public abstract class TypedContent implements Serializable {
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
