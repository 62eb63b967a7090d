/*
 * Holds the ads of a VAST response and walks their creatives in order, keeping a cursor in
 * playingAdIndex plus each AdModel's playingCreativeIndex. calculateDuration totals non-backup
 * creative time and derives progress checkpoints. findNextCreative moves the shared cursor, while
 * getPlayingAd and getPlayingCreative read it without moving it. resetVastMod rewinds the cursor,
 * and the save and read methods store and restore the whole object, cursor included, under an ad
 * zone id.
 */
package com.nornezo.ad.vast.model;

import android.content.Context;

import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.SerializeUtils;

import java.io.Serializable;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.List;

public class VASTModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "VASTView";
    public String version = "3.0";
    public int duration = 0;
    public List<AdModel> adList;
    /**
     * -1 means no ad has been reached; findNextCreative increments it before use, so the first
     * call lands on index 0.
     */
    public int playingAdIndex = -1;
    /**
     * Counts creatives of non-backup ads, not ads, since calculateDuration increments it once per
     * creative.
     */
    public int adSize = 0;
    public boolean Slider = false;
    /**
     * Whole seconds, not milliseconds; all three stay -1 unless calculateDuration sees a total
     * above 4000 ms.
     */
    public int quarterTime = -1;
    public int halfTime = -1;
    public int thirdQuarterTime = -1;
    public boolean quarterSendStatic = false;
    public boolean halfSendStatic = false;
    public boolean thirdQuarterSendStatic = false;
    public int totalTime = 0;
    private Dictionary<String, String> _wrapperAds;

    public VASTModel() {
        playingAdIndex = -1;
    }

    /**
     * Calculates the duration as milliseconds
     */
    public void calculateDuration() {
        // Backup ads add neither time nor count, so the totals reflect only primary ads.
        for (AdModel ad : adList) {
            if (!ad.isBackup) {
                for (CreativeModel creative : ad.creatives) {
                    duration = duration + creative.duration;
                    adSize++;
                }
            }
        }
        // Example: duration 10000 gives halfTime 5, quarterTime (10000-2500)/1000 = 7 and
        // thirdQuarterTime 2500/1000 = 2, with integer division dropping fractions.
        if (duration > 4000) {
            halfTime = duration / 2 / 1000;
            quarterTime = duration - duration / 4;
            quarterTime = quarterTime / 1000;
            thirdQuarterTime = duration / 4 / 1000;
        }
        totalTime = duration;
        NormalADLogUtil.d(TAG, "total duration: " + duration);
    }

    public void checkAdextensiondata() {
        NormalADLogUtil.d(TAG, "checkAdextensiondata this.adList.size(): " + this.adList.size());
    }

    /**
     * Finds the next creative to be played.
     */
    public CreativeModel findNextCreative() {
        CreativeModel creative = null;
        // Advances before reading, so repeated calls step forward, and a list of N ads is
        // exhausted once the index reaches N, returning null.
        playingAdIndex++;
        NormalADLogUtil.d(TAG,
                "playingAdIndex:" + playingAdIndex);
        if (adList.size() <= playingAdIndex) {
            NormalADLogUtil.d(TAG,
                    "ad size/index " + String.valueOf(adList.size()) + "/" + playingAdIndex);

        } else {
            AdModel ad = adList.get(playingAdIndex);
            NormalADLogUtil.d(TAG, " findNextCreative ad.isBackup:" + ad.isBackup);
            NormalADLogUtil.d(TAG, " findNextCreativead.adTitle:" + ad.adTitle);
            // Only one backup entry is stepped over; the ad after it is used whatever its isBackup
            // value, and if none follows, null is returned.
            if (ad.isBackup) {
                playingAdIndex++;
                if (adList.size() <= playingAdIndex) {
                    return creative;
                }
                ad = adList.get(playingAdIndex);
                NormalADLogUtil.d(TAG, " 1111findNextCreativead.adTitle:" + ad.adTitle);
            }
            ad.playingCreativeIndex++;
            // This ad has no creatives left, so recursion moves on; each level advances
            // playingAdIndex, so it stops at a found creative or the list end.
            if (ad.creatives.size() <= ad.playingCreativeIndex) {
                NormalADLogUtil.d(TAG,
                        "creative size/index " + String.valueOf(ad.creatives.size()) + "/"
                                + ad.playingCreativeIndex);
                return findNextCreative();
            } else {
                NormalADLogUtil.d(TAG,
                        "creative found ad/creative " + String.valueOf(playingAdIndex) + "/"
                                + ad.playingCreativeIndex);
                return ad.creatives.get(ad.playingCreativeIndex);
            }
        }
        return creative;
    }

    public CreativeModel findNextCreative(int index) {
        CreativeModel creative = null;
        // Jumps the cursor to a chosen ad instead of incrementing; index should be 0 or more,
        // since a negative value passes the size check and reaches adList.get.
        playingAdIndex = index;
        NormalADLogUtil.d(TAG,
                "playingAdIndex:" + playingAdIndex);
        if (adList.size() <= playingAdIndex) {
            NormalADLogUtil.d(TAG,
                    "ad size/index " + String.valueOf(adList.size()) + "/" + playingAdIndex);

        } else {
            AdModel ad = adList.get(playingAdIndex);
            NormalADLogUtil.d(TAG, " findNextCreative ad.isBackup:" + ad.isBackup);
            NormalADLogUtil.d(TAG, " findNextCreativead.adTitle:" + ad.adTitle);

            if (ad.isBackup) {
                playingAdIndex++;
                if (adList.size() <= playingAdIndex) {
                    return creative;
                }
                ad = adList.get(playingAdIndex);
                NormalADLogUtil.d(TAG, " 1111findNextCreativead.adTitle:" + ad.adTitle);


            }
            ad.playingCreativeIndex++;
            if (ad.creatives.size() <= ad.playingCreativeIndex) {
                NormalADLogUtil.d(TAG,
                        "creative size/index " + String.valueOf(ad.creatives.size()) + "/"
                                + ad.playingCreativeIndex);
                // Exhausting the chosen ad falls back to the plain version, which continues from
                // the ad after playingAdIndex.
                return findNextCreative();
            } else {
                NormalADLogUtil.d(TAG,
                        "creative found ad/creative " + String.valueOf(playingAdIndex) + "/"
                                + ad.playingCreativeIndex);
                return ad.creatives.get(ad.playingCreativeIndex);
            }
        }
        return creative;
    }

    /**
     * Reads the creative at the current cursor without advancing it; null before any ad is reached
     * or once the cursor is past the last ad.
     */
    public CreativeModel getPlayingCreative() {
        CreativeModel creative = null;
        // if ad is played
        if (playingAdIndex != -1 && adList.size() > playingAdIndex) {
            AdModel ad = adList.get(playingAdIndex);
            // sanity check for creative index
            if (ad.creatives.size() <= ad.playingCreativeIndex) {
                return creative;
            } else {
                return ad.creatives.get(ad.playingCreativeIndex);
            }
        }
        return creative;
    }

    public AdModel getPlayingAd() {
        AdModel ad = null;
        if (playingAdIndex != -1 && adList.size() > playingAdIndex) {
            ad = adList.get(playingAdIndex);
        }
        return ad;
    }

    /**
     * Bounds-checked lookup returning null for negative or too-large indices, leaving the cursor
     * unchanged.
     */
    public AdModel getAdByIndex(int index) {
        AdModel ad = null;
        if (index >= 0 && adList.size() > index) {
            ad = adList.get(index);
        }
        return ad;
    }

    /**
     * Returns the first ad's first creative without touching either cursor index; null for an
     * empty list.
     */
    public CreativeModel getFirstCreative() {
        CreativeModel creative = null;
        if (adList.size() <= 0) {
            return creative;
        } else {
            AdModel ad = adList.get(0);
            // Only when the first ad has no creatives does this move the shared cursor, through
            // findNextCreative.
            if (ad.creatives.size() <= 0) {
                NormalADLogUtil.d(TAG,
                        "creative size/index " + String.valueOf(ad.creatives.size()) + "/"
                                + ad.playingCreativeIndex);
                return findNextCreative();
            } else {
                NormalADLogUtil.d(TAG,
                        "creative found ad/creative " + String.valueOf(playingAdIndex) + "/"
                                + ad.playingCreativeIndex);
                return ad.creatives.get(0);
            }
        }
    }

    /**
     * Stores the whole model, cursor fields included, keyed by adZoneId; a null id skips saving.
     */
    public void saveVastMoled2File(Context context, String adZoneId) {
        if (adZoneId == null) {
            return;
        }
        SerializeUtils.serialization(context, adZoneId, this);
    }

    public static VASTModel readVastDataFromFile(Context context, String adZoneId) {
        VASTModel ad = null;
        if (adZoneId == null) {
            return ad;
        }
        try {
            // Any exception while reading or casting is caught and logged, so callers see only a
            // null result and must handle it.
            ad = (VASTModel) SerializeUtils.deserialization(context, adZoneId);
        } catch (Exception e) {
            e.printStackTrace();
            NormalADLogUtil.d(TAG,
                    "readVastDataFromFile error");
        }
        if (ad == null) {
            NormalADLogUtil.d(TAG, "readVastDataFromFile ad isnull");
        } else {
            NormalADLogUtil.d(TAG, "readVastDataFromFile ad isnot null");
        }
        return ad;
    }

    /**
     * Rewinds playback so the next findNextCreative starts at ad 0; backup ads keep their
     * playingCreativeIndex.
     */
    public void resetVastMod() {
        Iterator<AdModel> it = adList.iterator();
        playingAdIndex = -1;
        while (it.hasNext()) {
            AdModel ad = it.next();
            if (!ad.isBackup) {
                ad.playingCreativeIndex = -1;
            }
        }
    }

    public boolean hasVideo() {
        if (adList != null) {
            for (AdModel ad : adList) {
                // Answers from the first non-null, non-backup ad only; later ads are not
                // consulted, and a null adList gives false.
                if (ad != null && !ad.isBackup) {
                    return ad.hasVideo();
                }
            }
        }
        return false;
    }
}
