package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extensions of an ad break; setExtension adds one.
 */
public class Extensions implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Extension> extensions = new ArrayList<Extension>();

    public void setExtension(Extension extension) {
        if (extension != null) {
            extensions.add(extension);
        }
    }

    public List<Extension> getExtensions() {
        return extensions;
    }

    /** The content of the first extension of the type, or null. */
    public String get(String type) {
        for (Extension e : extensions) {
            if (type.equals(e.getType())) {
                return e.getContent() == null ? null : e.getContent().trim();
            }
        }
        return null;
    }
}
