package com.nornezo.ad.vmap;

import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.ad.vmap.model.VMAPModel;

/**
 * Fetches and parses a VMAP document through OkADUtil; an answer that holds no VMAP root counts
 * as an error.
 */
public class VMAPParser {
    private final VMAPParserListener listener;

    public VMAPParser(VMAPParserListener listener) {
        this.listener = listener;
    }

    public void parse(String url) {
        OkADUtil.getInstance().asynAdGetVMapData(url, new OkADUtil.VMapResult() {
            @Override
            public void onResponseSuccess(VMAPModel data) {
                if (data == null) {
                    listener.onError();
                } else {
                    listener.onComplete(data);
                }
            }

            @Override
            public void onResponseFailed() {
                listener.onError();
            }
        });
    }
}
