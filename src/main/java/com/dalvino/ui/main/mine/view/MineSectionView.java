/*
 * A rounded card, 840 by 230, colored with mine_bg_color and with a corner radius of scale(18). It
 * holds one MineItemView of type 4, placed at its top-left corner and exposed as banner.
 */
package com.dalvino.ui.main.mine.view;

import android.content.Context;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.DimenUtil;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.control.view.XRelativeLayout;

public class MineSectionView extends XRelativeLayout {
    public MineItemView banner;

    public MineSectionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setGonWidth(840);
        setGonHeight(230);
        setBackgroundDrawable(DrawableUtils.createRoundRect(DimenUtil.getColor(R.color.mine_bg_color), ScaleUtils.scale(18)));
        banner = new MineItemView(getContext());
        banner.setType(4);
        addView(banner, LayoutUtils.createParams(0, 0, -2, -2));
    }

}
