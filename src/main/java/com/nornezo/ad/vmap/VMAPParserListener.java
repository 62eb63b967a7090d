package com.nornezo.ad.vmap;

import com.nornezo.ad.vmap.model.VMAPModel;

/**
 * Result of a VMAPParser.
 */
public interface VMAPParserListener {
    void onComplete(VMAPModel vmap);

    void onError();
}
