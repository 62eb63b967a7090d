/*
 * Parses an ad-config JSON response into URL fields and a key-to-URL map, fills parameter
 * placeholders in those URLs, and persists the object to a file. createFromResponse reads the
 * adUrls and adVideo blocks and passes each URL through joinStr, which inserts empty name=; slots
 * before every "/?". The results go both into the named fields and into key_maps. updateParam
 * later fills those slots by regex, so it changes only URLs that contain a matching name=...;
 * segment. saveAd and readAd round-trip the whole object through Java serialization under one
 * fixed file name.
 */
package com.nornezo.ad.ue;

import android.content.Context;

import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.SerializeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: ad url
 */

public class Ad implements Serializable {

    private final String TAG = "SampleAd";
    /**
     * A fixed serial version keeps saved adv.dat files readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public Ad(){
        // key_maps is created here and not reassigned in this class, so getUrlbykey and
        // updateParam use it without null checks.
        key_maps = new HashMap<String, String>();
    }

    public Map<String, String> getKey_maps() {
        return key_maps;
    }

    public String getUrlbykey(String key) {
        // When the exact key is missing, this tries its counterpart with or without the _xml
        // suffix, for boot, recommend and play_stop only. For example, asking for boot_xml returns
        // the boot URL when only boot was stored; any other missing key returns null.
        String retval = key_maps.get(key);
        if(retval == null) {
            if("boot_xml".equals(key)) {
                retval = key_maps.get("boot");
            } else if("boot".equals(key)) {
                retval = key_maps.get("boot_xml");
            } else if("recommend_xml".equals(key)) {
                retval = key_maps.get("recommend");
            } else if("recommend".equals(key)) {
                retval = key_maps.get("recommend_xml");
            } else if("play_stop_xml".equals(key)) {
                retval = key_maps.get("play_stop");
            } else if("play_stop".equals(key)) {
                retval = key_maps.get("play_stop_xml");
            }
        }
        return retval;
    }

    /**
     * Holds every key from adUrls with its joinStr-processed URL. Entries from earlier responses
     * stay, because the map is never cleared.
     */
    private Map<String, String> key_maps;
    private String boot;
    private String recommand;
    private String play_stop;
    private String broadcast_control_ad1;
    private String ad_video1;

    private String banner1;
    private String banner2;
    private String banner3;
    private String banner4;

    /**
     * optString turns non-string JSON values into their string form; a null object adds nothing.
     */
    private void decodeJson2map(JSONObject object) {
        if(object != null) {
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                key_maps.put(key, joinStr(object.optString(key, "")));
            }
        }
    }

    // 将广告信息提出出来，供后续使用,
    public void createFromResponse(String contentBuff) {
        try {
            NormalADLogUtil.d(TAG, "fetch ad finish: " + contentBuff);

            // A malformed body throws, is printed, and leaves the object as it was. A failure
            // part-way keeps the fields already set.
            JSONObject jobj = new JSONObject(contentBuff);
            JSONObject adUrls = jobj.optJSONObject("adUrls");
            JSONObject adVideo = jobj.optJSONObject("adVideo");

            // If either block is missing at the top level, both are re-read from data. So when
            // data exists, a block found at the top level is replaced, possibly by null.
            if(adUrls == null || adVideo == null) {
                JSONObject data = jobj.optJSONObject("data");
                if(data != null) {
                    adUrls = data.optJSONObject("adUrls");
                    adVideo = data.optJSONObject("adVideo");
                }
            }

            decodeJson2map(adUrls);

            if(adUrls != null) {
                // When neither boot_xml nor boot exists, boot is left as it was.
                if(adUrls.has("boot_xml")) {
                    setBoot(joinStr(adUrls.getString("boot_xml")));
                } else if(adUrls.has("boot")) {
                    setBoot(joinStr(adUrls.getString("boot")));
                }
                // Unlike boot, recommend and play_stop fall back to an empty string when neither
                // key exists; joinStr returns an empty string unchanged.
                if(adUrls.has("recommend_xml")) {
                    setRecommand(joinStr(adUrls.optString("recommend_xml", "")));
                } else {
                    setRecommand(joinStr(adUrls.optString("recommend", "")));
                }
                if(adUrls.has("play_stop_xml")) {
                    setPlay_stop(joinStr(adUrls.optString("play_stop_xml", "")));
                } else {
                    setPlay_stop(joinStr(adUrls.optString("play_stop", "")));
                }

                // Only the _xml key is read for this slot; when it is missing, the slot is reset
                // to empty.
                if(adUrls.has("broadcast_control_ad1_xml")) {
                    setBroadcast_control_ad1(joinStr(adUrls.optString("broadcast_control_ad1_xml", "")));
                } else {
                    setBroadcast_control_ad1("");
                }

                // Each banner goes through joinStr; missing banners become empty strings.
                setBanner1(joinStr(adUrls.optString("banner1", "")));
                setBanner2(joinStr(adUrls.optString("banner2", "")));
                setBanner3(joinStr(adUrls.optString("banner3", "")));
                setBanner4(joinStr(adUrls.optString("banner4", "")));
            }

            if(adVideo != null) {
                // Priority is ad_video1_xml, then ad_video, then ad_video1. With none present,
                // ad_video1 keeps its previous value.
                if(adVideo.has("ad_video1_xml")) {
                    setAd_video1(joinStr(adVideo.optString("ad_video1_xml", "")));
                } else if(adVideo.has("ad_video")) {
                    setAd_video1(joinStr(adVideo.optString("ad_video", "")));
                } else if(adVideo.has("ad_video1")) {
                    setAd_video1(joinStr(adVideo.optString("ad_video1", "")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateParam(Map<String, String> param){
        if(param != null) {
            Map<String, String> newKeymaps = new HashMap<String, String>();
            // Parameters in this list, compared case-insensitively, are never substituted into the
            // URLs.
            for(String paramName : param.keySet()) {
                if("ccName".equalsIgnoreCase(paramName) || "cName".equalsIgnoreCase(paramName) ||
                   "prol".equalsIgnoreCase(paramName) || "brand".equalsIgnoreCase(paramName) ||
                   "ccid".equalsIgnoreCase(paramName) || "cid".equalsIgnoreCase(paramName) ||
                   "ccName".equalsIgnoreCase(paramName) || "cName".equalsIgnoreCase(paramName) ||
                   "pay".equalsIgnoreCase(paramName) ||
                   "strrate".equalsIgnoreCase(paramName) ||
                   "vd".equalsIgnoreCase(paramName)) {
                    continue;
                }
                // The pattern matches the name and =, then word characters or colons up to a
                // semicolon, so an empty slot from joinStr matches too. For example, userid=abc
                // turns userid=; into userid=abc;, changing only the first match in each URL.
                String key = paramName + "=(\\w|:)*;";
                String val = paramName + "=" + param.get(paramName) + ";";
                if(boot != null) boot = boot.replaceFirst(key, val);
                if(recommand != null)recommand = recommand.replaceFirst(key, val);
                if(play_stop != null)play_stop = play_stop.replaceFirst(key, val);
                if(broadcast_control_ad1 != null)broadcast_control_ad1 = broadcast_control_ad1.replaceFirst(key, val);
                if(ad_video1 != null)ad_video1 = ad_video1.replaceFirst(key, val);
                // Rewritten URLs go into newKeymaps and are copied into key_maps after iterating
                // its keys. The next parameter then reads the updated URLs.
                for(String urlKey : key_maps.keySet()) {
                    String url = key_maps.get(urlKey);
                    if(url != null) {
                        url = url.replaceFirst(key, val);
                        newKeymaps.put(urlKey, url);
                    }
                }
                key_maps.putAll(newKeymaps);
            }
        }
    }

    /**
     * save
     * @param ctx
     */
    public void saveAd(Context ctx) {
        // Writes this whole object, key_maps and the URL fields included, under the fixed name
        // adv.dat that readAd reads back.
        String file = "adv.dat";
        SerializeUtils.serialization(ctx, file, this);
    }

    /**
     * read
     * @param ctx
     * @return Ad
     */
    public static Ad readAd(Context ctx) {
        String file = "adv.dat";
        // Returns null when the file cannot be read or its contents are not an Ad, so callers must
        // handle a missing cache.
        Ad ad = null;
        try {
            ad = (Ad) SerializeUtils.deserialization(ctx, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * 合并URL地址。
     * @param url 原始URL
     * @return URL
     */
    public String joinStr(String url) {
        // URLs that already hold userid= are left alone, so repeated calls do not add the slots
        // twice. Each replace hits every "/?" and puts its slot just before it, so h/?q becomes
        // huserid=;columnid=;programid=;featureid=;PPV=;stateTV=;rate=;/?q. A URL without "/?" is
        // returned unchanged.
        if(url != null && !url.contains("userid=")) {
            url = url.replace("/?", "userid=;/?");
            url = url.replace("/?", "columnid=;/?");
            url = url.replace("/?", "programid=;/?");
            url = url.replace("/?", "featureid=;/?");
            url = url.replace("/?", "PPV=;/?");
            url = url.replace("/?", "stateTV=;/?");
            url = url.replace("/?", "rate=;/?");
        }
        return url;
    }

    public String getBoot() {
        // The getters for the five main URLs log the value at info level on every read.
        NormalADLogUtil.i(TAG, "boot=" + boot);
        return boot;
    }

    public void setBoot(String boot) {
        this.boot = boot;
    }

    public String getRecommand() {
        NormalADLogUtil.i(TAG, "getRecommand recommand=" + recommand);
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public String getPlay_stop() {
        NormalADLogUtil.i(TAG, "play_stop=" + play_stop);
        return play_stop;
    }

    public void setPlay_stop(String play_stop) {
        this.play_stop = play_stop;
    }

    public String getBroadcast_control_ad1() {
        NormalADLogUtil.i(TAG, "broadcast_control_ad1=" + broadcast_control_ad1);
        return broadcast_control_ad1;
    }

    public void setBroadcast_control_ad1(String broadcast_control_ad1) {
        this.broadcast_control_ad1 = broadcast_control_ad1;
    }

    public String getAd_video1() {
        NormalADLogUtil.i(TAG, "ad_video1=" + ad_video1);
        return ad_video1;
    }

    public void setAd_video1(String ad_video1) {
        this.ad_video1 = ad_video1;
    }


    public String getBanner1() {
        return banner1;
    }

    public void setBanner1(String banner1) {
        this.banner1 = banner1;
    }

    public String getBanner2() {
        return banner2;
    }

    public void setBanner2(String banner2) {
        this.banner2 = banner2;
    }

    public String getBanner3() {
        return banner3;
    }

    public void setBanner3(String banner3) {
        this.banner3 = banner3;
    }

    public String getBanner4() {
        return banner4;
    }

    public void setBanner4(String banner4) {
        this.banner4 = banner4;
    }
}
