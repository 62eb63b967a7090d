/*
 * Builds a card that shows a large picture, a rounded app icon, an app name and a description for
 * one discover item. The constructor inflates the layout and styles the picture and icon once.
 * After that, setData fills the card and may be called again for each new item.
 */
package com.dalvino.ui.main.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

/**
 * 大图模版，带应用图标、名称和简介
 */

public class DiscoverTypeThreeThreeView extends RelativeLayout {

    /**
     * 大图
     */
    private FitImageView bigIcon;
    /**
     * 一个小图标
     */
    private RoundRectImageView appIcon;
    /**
     * app名称
     */
    private TextView appName;
    /**
     * 简介
     */
    private TextView desc;

    public DiscoverTypeThreeThreeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.discover_type_three_three, this);
        bigIcon = findViewById(R.id.type_three_three_bigicon);
        appIcon = findViewById(R.id.type_three_three_appicon);
        appName = findViewById(R.id.type_three_three_appname);
        desc = findViewById(R.id.type_three_three_desc);

        // The picture gets a corner drawable whose first two radii are 18 run through
        // ScaleUtils.scaleX and whose last two are zero. The same drawable serves as the
        // background behind the loaded picture.
        Drawable startbg = DrawableUtils.getCornerDrawable(0x25ffffff, ScaleUtils.scaleX(18), ScaleUtils.scaleX(18), 0, 0);
        bigIcon.setBackgroundDrawable(startbg);
        appIcon.setCornerR(18);
    }

    /**
     * Does nothing when the item or its info is null, so the card keeps whatever it showed before.
     * Both images fall back to discover_type_33 as their placeholder. The name and description
     * come from the item itself, not from its info.
     */
    public void setData(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        if (itemsBean == null) {
            return;
        }
        DiscoverResponse.DataBean.ListBean.ItemsBean.InfoBean infoBean = itemsBean.getInfo();
        if (infoBean == null) {
            return;
        }
        ImageLoader.loadImage(itemsBean.getPic(), bigIcon, R.drawable.discover_type_33);

        ImageLoader.loadImage(infoBean.getAppico(), appIcon, R.drawable.discover_type_33);

        appName.setText(itemsBean.getTitle());
        desc.setText(itemsBean.getDesc());
    }
}
