package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

/**
 * One installation package of the APK manager's grid, laid out in a w by h design box: the
 * package's icon, label, version and file size, and the mark shown while choosing packages. The
 * adapter finds the parts by EnumApkItemViewID.
 */
public class ApkManagerItemView extends RelativeLayout {

    public enum EnumApkItemViewID {
        view_tag_icon, view_tag_label, view_tag_verName, view_tag_fileSize, view_tag_choosen
    }

    public ApkManagerItemView(Context context, int w, int h) {
        super(context);
        setBackgroundColor(0x33ffffff);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setTag(EnumApkItemViewID.view_tag_icon);
        addView(icon, RelativeLayoutHelper.createSizedLayoutParams(30, (h - 110) / 2, 110, 110, false));

        addView(text(context, EnumApkItemViewID.view_tag_label, 40),
                RelativeLayoutHelper.createSizedLayoutParams(160, 35, w - 190, 55, false));
        addView(text(context, EnumApkItemViewID.view_tag_verName, 30),
                RelativeLayoutHelper.createSizedLayoutParams(160, 95, w - 190, 40, false));
        addView(text(context, EnumApkItemViewID.view_tag_fileSize, 30),
                RelativeLayoutHelper.createSizedLayoutParams(160, 140, w - 190, 40, false));

        ImageView choosen = new ImageView(context);
        choosen.setScaleType(ImageView.ScaleType.FIT_XY);
        choosen.setVisibility(INVISIBLE);
        choosen.setTag(EnumApkItemViewID.view_tag_choosen);
        addView(choosen, RelativeLayoutHelper.createSizedLayoutParams(w - 60, 10, 50, 50, false));
    }

    private static TextView text(Context context, EnumApkItemViewID id, int size) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(ScreenAdapter.scaleMin(size) / ScreenAdapter.getScaledDensity());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setTag(id);
        return tv;
    }

    /** A part of the item. */
    public View getViewByTag(EnumApkItemViewID id) {
        return findViewWithTag(id);
    }
}
