package com.nornezo.ad.vast;

import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

import okhttp3.Call;

/**
 * Fetches a VAST document through OkADUtil and hands the parsed model to its listener on the main
 * thread; destroyParse cancels a fetch still in flight.
 */
public class VASTParser {
    private static final String TAG = "VASTParser";
    private final VASTParserListener listener;
    private Call call;
    private boolean cancelled;

    public VASTParser(VASTParserListener listener) {
        this.listener = listener;
    }

    public void parse(String url) {
        NormalADLogUtil.d(TAG, "parse " + url);
        cancelled = false;
        call = OkADUtil.getInstance().asynAdGetXmlData(url, new OkADUtil.StreamResult() {
            @Override
            public void onResponseSuccess(VASTModel data) {
                call = null;
                if (!cancelled && listener != null) {
                    listener.onComplete(data);
                }
            }

            @Override
            public void onResponseFailed() {
                call = null;
                if (listener == null) {
                    return;
                }
                if (cancelled) {
                    listener.onCancelled();
                } else {
                    listener.onError();
                }
            }
        });
    }

    public void destroyParse() {
        if (call != null) {
            cancelled = true;
            call.cancel();
            call = null;
        }
    }
}
