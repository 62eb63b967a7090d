package com.nornezo.ad.vmap.model;

import com.nornezo.ad.WasuAdEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed VMAP document: its ad breaks. Head (start), tail (end) and mid-roll breaks are handed
 * out once each, per surface, until refresh. A mid-roll break matches a position (ms) when its
 * offset falls in the same second; a break with an "adProl" extension only serves that ad level,
 * and a tail break with an "adType" extension only that end type.
 */
public class VMAPModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String DEFAULT_SURFACE = "";
    private String version;
    private List<AdBreak> adBreaks = new ArrayList<AdBreak>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<AdBreak> getAdBreaks() {
        return adBreaks;
    }

    public AdBreak getStartAdBreak() {
        return take(DEFAULT_SURFACE, 0, -1, -1);
    }

    public AdBreak getEndAdBreak() {
        return take(DEFAULT_SURFACE, -1, -1, -1);
    }

    public AdBreak getAdBreak(int pos, int adProl) {
        return take(DEFAULT_SURFACE, pos, adProl, -1);
    }

    public AdBreak getStartAdBreak(WasuAdEngine.VideoSurface surface) {
        return take(surface.getSurfaceId(), 0, -1, -1);
    }

    public AdBreak getEndAdBreak(WasuAdEngine.VideoSurface surface) {
        return take(surface.getSurfaceId(), -1, -1, -1);
    }

    public AdBreak getAdBreak(WasuAdEngine.VideoSurface surface, int pos, int adProl) {
        return take(surface.getSurfaceId(), pos, adProl, -1);
    }

    public boolean hasStart() {
        return find(DEFAULT_SURFACE, 0, -1, -1) != null;
    }

    public boolean hasEnd(int adType) {
        return find(DEFAULT_SURFACE, -1, -1, adType) != null;
    }

    /** Makes every break available again. */
    public void refresh() {
        for (AdBreak b : adBreaks) {
            b.reset();
        }
    }

    private AdBreak take(String surface, int pos, int adProl, int adType) {
        AdBreak b = find(surface, pos, adProl, adType);
        if (b != null) {
            b.use(surface);
        }
        return b;
    }

    private AdBreak find(String surface, int pos, int adProl, int adType) {
        for (AdBreak b : adBreaks) {
            if (b.isUsed(surface)) {
                continue;
            }
            boolean at;
            if (pos == 0) {
                at = b.isStart();
            } else if (pos == -1) {
                at = b.isEnd() && matches(b.getExtension("adType"), adType);
            } else {
                long off = b.getOffsetMs();
                at = off >= 0 && off / 1000 == pos / 1000 && matches(b.getExtension("adProl"), adProl);
            }
            if (at) {
                return b;
            }
        }
        return null;
    }

    private static boolean matches(String value, int wanted) {
        return value == null || wanted < 0 || value.equals(String.valueOf(wanted));
    }
}
