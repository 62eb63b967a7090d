package com.nornezo.ad.ue;

/**
 * Result of a UeParser.
 */
public interface UEParserListener {
    void onComplete(UEModel model);

    void onError();

    void onCancelled();
}
