package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tracking URLs of an ad break.
 */
public class TrackingEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Tracking> trackings = new ArrayList<Tracking>();

    public List<Tracking> getTrackings() {
        return trackings;
    }

    public void setTrackings(List<Tracking> trackings) {
        this.trackings = trackings;
    }
}
