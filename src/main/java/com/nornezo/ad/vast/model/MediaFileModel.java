/*
 * Serializable holder of one media file's attributes as public fields; scalable and
 * maintainAspectRatio default to true but, as Boolean objects, accept null.
 */
package com.nornezo.ad.vast.model;

import java.io.Serializable;

public class MediaFileModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;

    public String delivery;

    public int bitrate;

    public int width;

    public int height;

    public String type;

    public Boolean scalable = true;

    public Boolean maintainAspectRatio = true;

    public String apiFramework;

    public String uri;
    public String codec;
}
