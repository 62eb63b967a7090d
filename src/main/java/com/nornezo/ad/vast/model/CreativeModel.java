package com.nornezo.ad.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One &lt;Creative&gt;: its length in milliseconds, media files, tracking events by event name and
 * video clicks by element name (ClickThrough, ClickTracking).
 */
public class CreativeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int sequence = -1;
    public int duration = 0;
    public List<MediaFileModel> mediaFiles = new ArrayList<MediaFileModel>();
    public HashMap<String, List<String>> trackingEvents = new HashMap<String, List<String>>();
    public HashMap<String, List<String>> videoClicks = new HashMap<String, List<String>>();

    public boolean hasVideo() {
        for (MediaFileModel media : mediaFiles) {
            if (media.type != null && (media.type.startsWith("video/") || "application/octet-stream".equals(media.type))) {
                return true;
            }
        }
        return false;
    }
}
