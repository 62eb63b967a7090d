package com.nornezo.ad.vast;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.vast.model.AdExtension;

/**
 * The view handed out while ads are disabled: it takes the given height, shows nothing and
 * reports a stop as soon as it is started.
 */
public class VASTEmptyView extends AdView {
    private final AdViewListener listener;

    public VASTEmptyView(Context context, int height, AdViewListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height > 0 ? height : RelativeLayout.LayoutParams.WRAP_CONTENT));
        setProperty(new Property().height(height));
        setDone();
    }

    @Override
    public void startAd() {
        if (listener != null) {
            listener.AdStopped();
        }
    }

    @Override
    public void stopAd() {
        if (listener != null) {
            listener.AdStopped();
        }
    }

    @Override
    public void skipAD(String action) {
    }

    @Override
    public void pauseAd() {
    }

    @Override
    public void resumeAd() {
    }

    @Override
    public void setAdSpace(String type) {
    }

    @Override
    public AdExtension getAdExtesion() {
        return null;
    }

    @Override
    public AdExtension adKeyPressed(int keyCode) {
        return null;
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public int getLeftTime() {
        return 0;
    }

    @Override
    public int getToatalTime() {
        return 0;
    }
}
