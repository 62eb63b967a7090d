package com.dalvino.activity.noviceguide.listener;

import com.dalvino.bean.NoviceGuideRecommendBean;

/**
 * Told by the novice guide's app list (NoviceGuideAdapter) what a click did to an app: 0 selected,
 * 1 deselected, 2 clicked while already installed.
 */
public interface NoviceGuideActionListener {
    void onItemAction(int position, NoviceGuideRecommendBean.ItemsBean.ApplistBean app, int action);
}
