package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One &lt;vmap:AdBreak&gt;: where in the programme it plays (timeOffset "start", "end" or
 * "HH:MM:SS[.mmm]"), its type, source, tracking and extensions. A break is handed out once per
 * surface until the model is refreshed.
 */
public class AdBreak implements Serializable {
    private static final long serialVersionUID = 1L;
    private String timeOffset;
    private String breakType;
    private String breakId;
    private AdSource adSource;
    private TrackingEvent trackingEvent;
    private Extensions extensions;
    private final Set<String> usedBy = new HashSet<String>();

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getBreakType() {
        return breakType;
    }

    public void setBreakType(String breakType) {
        this.breakType = breakType;
    }

    public String getBreakId() {
        return breakId;
    }

    public void setBreakId(String breakId) {
        this.breakId = breakId;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    public void setTrackingEvent(TrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public boolean isStart() {
        return "start".equalsIgnoreCase(trim(timeOffset));
    }

    public boolean isEnd() {
        return "end".equalsIgnoreCase(trim(timeOffset));
    }

    /** The offset in milliseconds, or -1 when it is not a time. */
    public long getOffsetMs() {
        String t = trim(timeOffset);
        if (t == null) {
            return -1;
        }
        String[] p = t.split(":");
        if (p.length != 3) {
            return -1;
        }
        try {
            return Math.round(((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Double.parseDouble(p[2])) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The extension value of the type, or null. */
    public String getExtension(String type) {
        return extensions == null ? null : extensions.get(type);
    }

    boolean isUsed(String surface) {
        return usedBy.contains(surface);
    }

    void use(String surface) {
        usedBy.add(surface);
    }

    void reset() {
        usedBy.clear();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
