/*
 * Holds the settings for one ad setup: the ad type, VMAP and image ad URLs, a bkbm URL with its
 * listener, request parameters and two position maps. Builder gathers values with VAST as the
 * default type and passes them to the full constructor, which the shorter constructors also reach.
 * The constructor replaces a null params map with an empty one and fills default_map with four
 * fixed entries. real_map is kept exactly as passed.
 */
package com.nornezo.ad;

import com.nornezo.ad.vmap.model.VMAPModel;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    private AdType type;
    private String vmapurl;
    private String adurlDomain;
    private String bkbmUrl;
    private BkbmListener bkbmListener;
    private Map<String, String> params;
    private Tag tag;
    private Map<String, String> default_map;
    private Map<String, String> real_map;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * In the built AdConfig, ueUrl becomes adurlDomain, directParams becomes params and posParams
     * becomes real_map.
     */
    public static class Builder {
        private AdType adType = AdType.VAST;
        private String ueUrl;
        private String vmapUrl;
        private String bkbmUrl;
        private Map<String, String> directParams;
        private Map<String, String> posParams;
        private BkbmListener bkbmListener;

        public Builder adType(AdType val) {
            adType = val;
            return this;
        }

        public Builder vmapUrl(String val) {
            vmapUrl = val;
            return this;
        }

        public Builder ueUrl(String url) {
            ueUrl = url;
            return this;
        }

        public Builder bkbmUrl(String url) {
            bkbmUrl = url;
            return this;
        }

        public Builder directParams(Map<String, String> vals) {
            directParams = vals;
            return this;
        }

        public Builder posParams(Map<String, String> vals) {
            posParams = vals;
            return this;
        }

        public Builder bkbmListener(BkbmListener listener) {
            bkbmListener = listener;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(adType, vmapUrl, ueUrl, bkbmUrl, bkbmListener, directParams, posParams);
        }
    }

    /**
     * Passes an empty string as bkbmUrl.
     */
    public AdConfig(AdType type, String vmapurl, String adurlDomain, Map<String, String> params, Map<String, String> real_map) {
        this(type, vmapurl, adurlDomain, "", params, real_map);
    }

    public AdConfig(AdType type, String vmapurl, String adurlDomain, String bkbmUrl, Map<String, String> params, Map<String, String> real_map) {
        // The given bkbmUrl is stored with no listener.
        this(type, vmapurl, adurlDomain, bkbmUrl, null, params, real_map);
    }


    public AdConfig(AdType type, String vmapurl, String adurlDomain, String bkbmUrl, BkbmListener bkbmListener, Map<String, String> params, Map<String, String> real_map) {
        this.type = type;
        this.vmapurl = vmapurl;
        this.adurlDomain = adurlDomain;
        this.bkbmUrl = bkbmUrl;
        this.bkbmListener = bkbmListener;

        this.params = params;
        if (this.params == null) this.params = new HashMap<>();

        newDefultMap();
        this.real_map = real_map;
    }

    /**
     * Builds a new map on every call, so keys "50", "51", "52" and "54" always map to the same
     * fixed names.
     */
    private void newDefultMap() {
        Map<String, String> defultMap = new HashMap<>();
        defultMap.put("50", "recommend");
        defultMap.put("54", "boot");
        defultMap.put("51", "broadcast_control_ad1_xml");
        defultMap.put("52", "play_stop");
        this.setDefault_map(defultMap);
    }


    /**
     * For UE the domain is returned as it is, including null. For VAST it is returned unless it
     * matches a fixed page address (ignoring case) or ends with "shtml", in which case the result
     * is null. So "a/b.shtml" gives null and "a/b.json" gives itself. A null type also gives null.
     */
    public String getImageAdUrl() {
        if (type == AdType.UE) {
            return adurlDomain != null ? adurlDomain : null;
        } else if (type == AdType.VAST) {
            return ("http://s.cms.example/pic/ad/boot-tv4.0.shtml".equalsIgnoreCase(adurlDomain) || (adurlDomain != null && adurlDomain.endsWith("shtml"))) ? null : adurlDomain;
        }
        return null;
    }

    public String getAdurlDomain() {
        return adurlDomain;
    }

    public void setAdurlDomain(String adurlDomain) {
        this.adurlDomain = adurlDomain;
    }

    public String getVmapurl() {
        return vmapurl;
    }

    public void setVmapurl(String vmapurl) {
        this.vmapurl = vmapurl;
    }

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Stores the map as given, so unlike the constructor it can leave params null.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public Map<String, String> getDefault_map() {
        return default_map;
    }

    /**
     * Called by the constructor through newDefultMap; a later call replaces the four default
     * entries entirely.
     */
    public void setDefault_map(Map<String, String> default_map) {
        this.default_map = default_map;
    }

    public Map<String, String> getReal_map() {
        return real_map;
    }

    public void setReal_map(Map<String, String> real_map) {
        this.real_map = real_map;
    }

    public String getBkbmUrl() {
        return bkbmUrl;
    }

    public void setBkbmUrl(String bkbmUrl) {
        this.bkbmUrl = bkbmUrl;
    }

    public BkbmListener getBkbmListener() {
        return bkbmListener;
    }

    public void setBkbmListener(BkbmListener bkbmListener) {
        this.bkbmListener = bkbmListener;
    }

    public enum AdType {
        UE, VAST
    }

    public enum UEAdType {
        IMAGE, VEDIO
    }

    public enum Tag {
        BOOT, DETAIL, PLAY_PAUSE, PLAY_PROGRESS, HEAD_AD, MID_AD, END_AD, MOR_FRAGMENT;
    }

    /**
     * Held in AdConfig alongside bkbmUrl. onSuccess carries a VMAPModel and onFail carries no
     * data.
     */
    public interface BkbmListener {
        void onSuccess(VMAPModel vmapModel);

        void onFail();
    }
}
