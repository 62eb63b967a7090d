package com.nornezo.ad.vmap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the ads of a break come from: a VAST address, inline VAST or custom data.
 */
public class AdSource implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String allowMultipleAds;
    private String followRedirects;
    private AdTagURI adTagURIs;
    private VASTAdData vastAdData;
    private CustomAdData customAdData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllowMultipleAds() {
        return allowMultipleAds;
    }

    public void setAllowMultipleAds(String allowMultipleAds) {
        this.allowMultipleAds = allowMultipleAds;
    }

    public String getFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(String followRedirects) {
        this.followRedirects = followRedirects;
    }

    public AdTagURI getAdTagURIs() {
        return adTagURIs;
    }

    public void setAdTagURIs(AdTagURI adTagURIs) {
        this.adTagURIs = adTagURIs;
    }

    public VASTAdData getVastAdData() {
        return vastAdData;
    }

    public void setVastAdData(VASTAdData vastAdData) {
        this.vastAdData = vastAdData;
    }

    public CustomAdData getCustomAdData() {
        return customAdData;
    }

    public void setCustomAdData(CustomAdData customAdData) {
        this.customAdData = customAdData;
    }
}
