package com.nornezo.ad.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One &lt;Ad&gt; of a VAST document: its impressions, creatives and extension data.
 */
public class AdModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int sequence = -1;
    public String adSystem;
    public String adTitle;
    /** A stand-alone ad of a pod (no sequence) that is played only in place of another. */
    public boolean isBackup = false;
    public List<String> impressions = new ArrayList<String>();
    public List<String> errors = new ArrayList<String>();
    public List<CreativeModel> creatives = new ArrayList<CreativeModel>();
    public int playingCreativeIndex = -1;
    public AdExtension adotherInfo = new AdExtension();

    /** True when a creative of this ad has a video media file. */
    public boolean hasVideo() {
        for (CreativeModel creative : creatives) {
            if (creative.hasVideo()) {
                return true;
            }
        }
        return false;
    }
}
