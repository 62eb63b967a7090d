/*
 * Holds one ad and one video ad list in memory and fetches both asynchronously through OkADUtil.
 * fetchAdGet sends a URL built from a parameter map, parses the reply into an Ad and saves it
 * through the Context. It then chains into fetchAdVideo with that ad's video URL, and that reply
 * becomes the new AdVideoData. One mbInFetching flag allows only a single pending request across
 * both fetches.
 */
package com.nornezo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.ue.Ad;
import com.nornezo.ad.ue.AdVideoData;
import com.nornezo.ad.vast.util.OkADUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ADComp {
    private static final String tag = "ADComp";

    public boolean isAdFree() {
        return isAdFree;
    }

    public void setAdFree(boolean isAdFree) {
        this.isAdFree = isAdFree;
    }

    private boolean isAdFree;

    /**
     * Falls back to the ad saved through the Context. If that is also null and a URL was fetched
     * before, it restarts that fetch with no listener; the fetch is asynchronous, so this call
     * still returns null.
     */
    public Ad getAd() {
        if (mAD == null) {
            mAD = Ad.readAd(mContext);
        }

        if (mAD == null && !TextUtils.isEmpty(mLastUrl)) {
            fetchAdGet(mLastUrl, mAdParam, null);
        }

        return mAD;
    }

    public AdVideoData getVideoAd() {
        return mAdVideoData;
    }
    public void refreshVedio(){
        if (mAdVideoData != null){
            mAdVideoData.refresh();
        }
    }

    /**
     * True only when the first video entry has StartTime "0" and a VerSRC that does not end in
     * ".jpg".
     */
    public boolean haveForwardAd() {
        if (mAdVideoData != null && mAdVideoData.getAdList() != null && mAdVideoData.getAdList().size() != 0) {
            return mAdVideoData.getAdList().get(0).StartTime.equals("0") && !mAdVideoData.getAdList().get(0).VerSRC.endsWith(".jpg");
        }
        return false;
    }

    private String mLastUrl;
    private Ad mAD;
    private AdVideoData mAdVideoData;
    private Map<String, String> mAdParam;
    private Context mContext;
    /**
     * Set before each request and cleared in every callback; calls made while it is set send no
     * request.
     */
    private boolean mbInFetching = false;

    public ADComp(Context context) {
        mContext = context;
    }

    public static String composeUri(String url, Map<String, String> params) {
        String newUri = url;
        if (url != null && params != null) {
            if (url.indexOf("?") > 0) {
                newUri = url + "&" + encodeParameters(params, "utf-8");
            } else {
                newUri = url + "?" + encodeParameters(params, "utf-8");
            }
        }

        return newUri;
    }

    /**
     * Drops entries with a null key or value. If the encoding is unsupported, the result is an
     * empty string.
     */
    private static String encodeParameters(Map<String, String> params,
                                           String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        String encodedStr = "";

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(),
                            paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(),
                            paramsEncoding));
                    encodedParams.append('&');
                }
            }
            encodedStr = encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
        }

        return encodedStr;
    }

    public void fetchAdGet(String url, final Map<String, String> param, final onAdFetchListener listener) {
        if (mbInFetching) {
            return;
        }
        mbInFetching = true;
        // Remembered so getAd can repeat this request when no ad is available.
        mAdParam = param;
        mLastUrl = url;

        String newUri = composeUri(url, param);

        OkADUtil.getInstance().asynAdGetString(newUri, new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String response) {
                // Cleared before fetchAdVideo runs below, since a set flag would make it skip with
                // code 1. The listener therefore gets 0 here and then a second result from the
                // video fetch.
                mbInFetching = false;
                Ad ad = new Ad();
                try {
                    ad.createFromResponse(response);
                    // Replaces the in-memory ad only after parsing succeeds; a parse error keeps
                    // the previous ad and the listener hears code -1.
                    mAD = ad;
                    mAD.updateParam(param);
                    mAD.saveAd(mContext);
                    if (listener != null) {
                        listener.onAdFetchResult(0, null);
                    }
                    fetchAdVideo(mAD.getAd_video1(), listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onAdFetchResult(-1, "");
                    }
                }

            }

            @Override
            public void onResponseFailed() {
                mbInFetching = false;
                if (listener != null) {
                    listener.onAdFetchResult(-1, "");
                }

            }
        });




    }

    public void fetchAdVideo(String adUrl, final onAdFetchListener listener) {
        // URLs of seven characters or fewer count as missing.
        if (null == adUrl || adUrl.length() <= 7 || mbInFetching) {
            if ( listener != null ){
                listener.onAdFetchResult(1,null);
            }
            return;
        }

        mbInFetching = true;

        OkADUtil.getInstance().asynAdGetString(adUrl, new OkADUtil.StringResult() {

            @Override
            public void onResponseFailed() {
                mbInFetching = false;
                if (listener != null) {
                    listener.onAdFetchResult(-1, "");
                }

            }

            @Override
            public void onResponseSuccess(String response) {
                mbInFetching = false;

                AdVideoData adVideoData = new AdVideoData();
                try {
                    adVideoData.createFromResponse(response);
                    if (ADComp.this.mAdVideoData != null) {
                        // The list being replaced is passed to syncExpired before the new list
                        // takes its place.
                        adVideoData.syncExpired(ADComp.this.mAdVideoData);

                    }
                    ADComp.this.mAdVideoData = adVideoData;

                    if (listener != null) {
                        listener.onAdFetchResult(0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onAdFetchResult(-1, "");
                    }
                }
            }

        });
    }


    /**
     * errcode 0 means success, -1 means a failed request or parse with errMsg "", and 1 means a
     * skipped video fetch.
     */
    public interface onAdFetchListener {
        void onAdFetchResult(int errcode, String errMsg);
    }
}
