/*
 * Lays out one list row for an updatable app: an icon, name, version, size text, a second text to
 * the right of the size, a progress bar and an ignore-tag image, placed at fixed LayoutUtils
 * positions over a bitmap background. The constructor sets the background and then builds the
 * children. The public setters pass text and scaled text sizes to those children.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class UpdateListItemView extends RelativeLayout {
    public ImageView icon;
    public TextView labelView;
    public TextView versionView;
    public BaseProgressView progressBar;
    public TextView sizeView;
    public TextView zeroView;
    public ImageView tagView;

    public UpdateListItemView(Context context) {
        super(context);
        Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_box);
        // Passing the Resources gives the drawable the bitmap's density handling.
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        initLayout(context);
    }

    private void initLayout(Context context) {
        icon = new ImageView(context);
        addView(icon, LayoutUtils.createParams(30, 45, 130, 130, false));
        // FIT_XY stretches any icon to fill the area.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        labelView = new TextView(context);
        addView(labelView, LayoutUtils.createParams(180, 44, 260, -1, false));
        labelView.setGravity(Gravity.LEFT);
        labelView.setTextColor(getResources().getColor(R.color.white));
        labelView.setSingleLine(true);
        // -1 makes the marquee repeat without end; it scrolls only while the TextView is selected
        // or focused.
        labelView.setMarqueeRepeatLimit(-1);
        labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        versionView = new TextView(context);
        addView(versionView, LayoutUtils.createParams(180, 100, -1, -1, false));
        versionView.setGravity(Gravity.LEFT);
        versionView.setTextColor(0x99ffffff);
        versionView.setSingleLine(true);
        versionView.setMarqueeRepeatLimit(-1);
        versionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        sizeView = new TextView(context);
        addView(sizeView, LayoutUtils.createParams(180, 140, -1, -1, false));
        sizeView.setGravity(Gravity.LEFT);
        // RelativeLayout rules can only anchor to a view that has an id, and zeroView below is
        // placed to the right of this one.
        sizeView.setId(0x30000);
        sizeView.setTextColor(0x99ffffff);
        zeroView = new TextView(context);
        addView(zeroView, LayoutUtils.createRightOfParams(sizeView.getId(), 10, 140, 64));
        zeroView.setGravity(Gravity.LEFT);
        zeroView.setTextColor(0x99ffffff);
        progressBar = new BaseProgressView(context);
        // These size values match the 240 by 20 passed to createParams below.
        progressBar.setSize(240, 20);
        progressBar.setBackRes(R.drawable.d_p_1, R.drawable.d_p_1);
        progressBar.setBar(R.drawable.d_p_2);
        progressBar.setStartPos(0);
        progressBar.setShowBack(true);
        addView(progressBar, LayoutUtils.createParams(180, 147, 240, 20, false));
        tagView = new ImageView(context);
        tagView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tag image is created visible; callers hide or show it through the public field.
        tagView.setImageBitmap(ImageLoader2.loadBitmapFromResource(R.drawable.tag_ignore));
        addView(tagView, LayoutUtils.createParams(380, 10, 90, 36, false));


    }

    public void setIcon(Bitmap bitmap) {
        // The null checks guard the public fields, which callers can reassign.
        if (icon != null) {
            icon.setImageBitmap(bitmap);
            icon.postInvalidate();
        }
    }

    public void setLabelText(String text) {
        if (labelView != null) {
            labelView.setText(text);
        }
    }

    public void setLabelTextSize(int textSize) {
        if (labelView != null) {
            // TextView.setTextSize treats the value as sp. Dividing by ScaleUtils.getDensity
            // cancels the density multiply when that value is the display density and the font
            // scale is 1. For example, scaleX(30)=60 with density 2 gives 30 sp, which is 60 px.
            labelView.setTextSize(ScaleUtils.scaleX(textSize) / ScaleUtils.getDensity());
        }
    }

    public void setVersionText(String text) {
        if (versionView != null) {
            versionView.setText(text);
        }
    }

    public void setVersionTextSize(int textSize) {
        if (versionView != null) {
            // Uses the same conversion as setLabelTextSize.
            versionView.setTextSize(ScaleUtils.scaleX(textSize) / ScaleUtils.getDensity());
        }
    }

    public void setSizeText(String text) {
        if (sizeView != null) {
            sizeView.setText(text);
        }
    }

    public void setSizeTextSize(int textSize) {
        if (sizeView != null) {
            // Uses the same conversion as setLabelTextSize.
            sizeView.setTextSize(ScaleUtils.scaleX(textSize) / ScaleUtils.getDensity());
        }
    }

    public void setZeroText(String text) {
        if (zeroView != null) {
            zeroView.setText(text);
        }
    }

    public void setZeroTextSize(int textSize) {
        if (zeroView != null) {
            // Uses the same conversion as setLabelTextSize.
            zeroView.setTextSize(ScaleUtils.scaleX(textSize) / ScaleUtils.getDensity());
        }
    }

}
