package com.nornezo.ad.vast;

/**
 * The VPAID calls a VAST ad view answers.
 */
public interface IVPAID {
    String handshakeVersion(String version);

    void initAd(int width, int height, String viewMode, int bitrate);

    void initAd(int width, int height, String viewMode, int bitrate, String creativeData);

    void initAd(int width, int height, String viewMode, int bitrate, String creativeData, String environmentVars);

    void resizeAd(int width, int height, String viewMode);

    void startAd();

    void stopAd();

    void pauseAd();

    void resumeAd();

    void expandAd();

    void collapseAd();

    void skipAd();
}
