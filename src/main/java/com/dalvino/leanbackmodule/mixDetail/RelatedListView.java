package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;

/**
 * The detail page's row of related apps (the bean's moreRecommendList), a MixDetailSection whose title
 * marquees can be stopped while the page is covered.
 */
public class RelatedListView extends MixDetailSection {

    public RelatedListView(Context context, MixDetailBean data, MixDetailAdapter eventListener) {
        super(context, data, eventListener);
    }

    /** Stops the running title marquees (a marquee runs only on a selected view). */
    public void pause() {
        setSelected(false);
    }
}
