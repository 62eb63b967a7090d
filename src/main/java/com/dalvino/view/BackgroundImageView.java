package com.dalvino.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * A picture filling its whole area (backgrounds, logos, back buttons), drawn from a drawable and
 * tinted with a colour; -1 (opaque white) leaves the picture as it is.
 */
public class BackgroundImageView extends ImageView {

    public BackgroundImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImage(int resId, int color) {
        setImageResource(resId);
        if (color == -1) {
            clearColorFilter();
        } else {
            setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setImageRes(int resId, int color) {
        setImage(resId, color);
    }

    public void setImageResources(int resId, int color) {
        setImage(resId, color);
    }
}
