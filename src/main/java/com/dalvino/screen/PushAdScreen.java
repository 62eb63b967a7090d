/*
 * Shows a push item's image over the whole screen and records each display, confirm and dismissal
 * as a statistics event. setData must be called before initViews, which reads the image address
 * from the bean. A click or onUp opens the item's url according to its type, and onQuit finishes
 * the current activity.
 */
package com.dalvino.screen;

import android.content.Context;
import android.widget.ImageView;

import base.screen.PopLayout;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.TuisongLongActivity;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.TuisongBean;
import com.dalvino.helper.StatisticsHelper;

/**
 * 推送　广告页
 */
public class PushAdScreen extends PopLayout {
    private TuisongBean tuisongBean;

    public PushAdScreen(Context context) {
        super(context);
        super.setNoSKin(true);
    }

    @Override
    public void initViews() {
        super.initViews();
        StatisticsHelper.onEvent(getContext(), "tuisong1_cishu");
        ImageView iv = new ImageView(getContext());
        iv.setTag("tag");
        super.addView(iv, LayoutUtils.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));
        ImageLoader.display(tuisongBean.getImg(), iv, R.drawable.skin);
        // A touch anywhere on the layout acts like the up key.
        setOnClickListener(v -> onUp());
    }

    public void setData(TuisongBean bean) {
        this.tuisongBean = bean;
    }

    @Override
    public void onUp() {
        try {
            StatisticsHelper.onEvent(getContext(), "tuisong1_ok");
            int type = tuisongBean.getType();
            String url = tuisongBean.getUrl();
            // Type 0 opens a detail page and type 1 a topic page. Any other type only records the
            // event, and exceptions from either launch are swallowed.
            if (type == 0) {
                ActivityLauncher.openDetail(url, "", true, CurrentActivity.getInstance(), this.getClass());
            } else if (type == 1) {
                ActivityLauncher.openZhuanti(TuisongLongActivity.getInstance(), url, true, true, false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onQuit() {
        // The bean is cleared before quitting, so onUp after this point reaches its catch block
        // and opens nothing.
        tuisongBean = null;
        StatisticsHelper.onEvent(getContext(), "tuisong1_no");
        CurrentActivity.getInstance().finish();
    }

    @Override
    public String getDefaultFocus() {
        return "tag";
    }
}
