/*
 * Builds a VAST request URL from a position, the statistics UID and extra request parameters, and
 * records the same identifiers in a statistics object. It then fetches and parses the response
 * asynchronously. On success it reports the first media URI of the next creative, the duration and
 * click support to the listener. On failure it calls onFail. The pending call is kept so
 * destroyParse can cancel it.
 */
package com.nornezo.ad.adcontent;

import android.content.Context;

import okhttp3.Call;

import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.VASTParserListener;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.ad.vast.util.RequestPamars;

public class AdBodyRequest implements VASTParserListener {

	private static final String TAG = "AdBodyRequest";
	private static final String VAST_SERVER = "http://ad-delivery.example/d/vast/3.0?";

	private Context context;
	private IStatics statistics;
	/**
	 * Set by parse and cleared in either response callback, so destroyParse cancels only a request
	 * that is still in flight.
	 */
	Call call = null;

	/**
	 * Nulled after its first callback, so each request notifies it at most once.
	 */
	IAdContentRequestListen listener;

	public AdBodyRequest(Context context, IAdContentRequestListen listener) {
		this.listener = listener;
		this.context = context;
		statistics = new VastNormalStatics(context);
	}

	public void parse(String tvid, int pos, RequestPamars pamars) {
		statistics.setTvid(tvid);
		if (pamars.getCcName() != null && pamars.getcName() != null) {
			statistics.setDra(pamars.getCcName(), pamars.getcName());
		}
		statistics.setAppName(pamars.getProl());
		statistics.setCCid(pamars.getCcid());
		statistics.setCid(pamars.getCid());
		StringBuilder urlBuilder = new StringBuilder(VAST_SERVER);
		// The query starts with pos, a fixed maxc=1 and muid, then appends whatever getPamars
		// returns; pos 3 gives "...pos=3&maxc=1&muid=<uid>" plus those parameters.
		urlBuilder.append("pos=" + pos).append("&maxc=" + 1).append("&muid=" + statistics.getUID())
				.append(pamars.getPamars(context, tvid, statistics.getUID()));
		String url = urlBuilder.toString();
		NormalADLogUtil.d(TAG, "url=" + url);
		call = OkADUtil.getInstance().asynAdGetXmlData(url, new OkADUtil.StreamResult() {
			@Override
			public void onResponseSuccess(VASTModel vastData) {
				NormalADLogUtil.d(TAG, "onResponseSuccess");
				call = null;
				if (statistics != null) {
					statistics.release();
					statistics = null;
				}
				if (listener != null) {
					// These defaults (null URI, zero duration, no click support) are what is
					// reported when vastData, its creative or its first ad is missing.
					String playUri = null;
					int duration = 0;
					boolean isClk = false;
					if (vastData != null) {
						duration = vastData.duration;
						CreativeModel creative = vastData.findNextCreative();
						// Only the first media file is used, and only if its URI is non-null.
						if (creative != null && creative.mediaFiles != null && creative.mediaFiles.size() > 0
								&& creative.mediaFiles.get(0).uri != null) {
							playUri = creative.mediaFiles.get(0).uri;
						}
						AdModel ad = vastData.getAdByIndex(0);
						if (ad != null) {
							if (ad.adotherInfo != null) {
								isClk = ad.adotherInfo.isSupportClick();
							}
						}
					}
					// vastData is passed through even when it is null.
					listener.onComplete(vastData, playUri, duration, isClk);
					listener = null;
				}
			}

			@Override
			public void onResponseFailed() {
				call = null;
				if (statistics != null) {
					statistics.release();
				}
				NormalADLogUtil.d(TAG, "onResponseFailed");
				if (listener != null) {
					listener.onFail();
				}
				listener = null;
			}
		});
	}

	public void destroyParse() {
		if (call != null) {
			NormalADLogUtil.d(TAG, "destroyParse call:" + call);
			call.cancel();
		}
	}

	@Override
	public void onComplete(VASTModel vastData) {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onError() {
	}

}
