/*
 * Callbacks for an ad-body request: parsed result with play details, or failure.
 */
package com.nornezo.ad.adcontent;

import com.nornezo.ad.vast.model.VASTModel;

public interface IAdContentRequestListen {
    void onComplete(VASTModel vastData,String playUri,int duration,boolean isHadVC);
    void onFail();
}
