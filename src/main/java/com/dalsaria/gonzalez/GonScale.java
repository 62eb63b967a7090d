package com.dalsaria.gonzalez;

import android.view.View;
import android.view.ViewGroup;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Sizes, margins and paddings of a Gon view in design px (1920x1080), scaled to the screen:
 * horizontal ones by the width ratio, vertical ones by the height ratio. A size of -1 or -2 is
 * the platform's MATCH_PARENT or WRAP_CONTENT and is kept.
 */
public final class GonScale {
    private GonScale() {
    }

    /**
     * The setGon* setters of the Gon views, for a View class to take by implementing this; each
     * passes the view itself to the static method of the same name.
     */
    public interface Setters {
        default void setGonWidth(int width) {
            setWidth((View) this, width);
        }

        default void setGonHeight(int height) {
            setHeight((View) this, height);
        }

        default void setGonMarginLeft(int margin) {
            setMarginLeft((View) this, margin);
        }

        default void setGonMarginTop(int margin) {
            setMarginTop((View) this, margin);
        }

        default void setGonMarginRight(int margin) {
            setMarginRight((View) this, margin);
        }

        default void setGonMarginBottom(int margin) {
            setMarginBottom((View) this, margin);
        }

        default void setGonPaddingLeft(int padding) {
            setPaddingLeft((View) this, padding);
        }

        default void setGonPaddingTop(int padding) {
            setPaddingTop((View) this, padding);
        }

        default void setGonPaddingRight(int padding) {
            setPaddingRight((View) this, padding);
        }

        default void setGonPaddingBottom(int padding) {
            setPaddingBottom((View) this, padding);
        }
    }

    public static void setWidth(View v, int width) {
        params(v).width = width < 0 ? width : ScaleUtils.scaleWidth(width);
        v.requestLayout();
    }

    public static void setHeight(View v, int height) {
        params(v).height = height < 0 ? height : ScaleUtils.scaleHeight(height);
        v.requestLayout();
    }

    public static void setMarginLeft(View v, int margin) {
        margins(v).leftMargin = ScaleUtils.scaleWidth(margin);
        v.requestLayout();
    }

    public static void setMarginTop(View v, int margin) {
        margins(v).topMargin = ScaleUtils.scaleHeight(margin);
        v.requestLayout();
    }

    public static void setMarginRight(View v, int margin) {
        margins(v).rightMargin = ScaleUtils.scaleWidth(margin);
        v.requestLayout();
    }

    public static void setMarginBottom(View v, int margin) {
        margins(v).bottomMargin = ScaleUtils.scaleHeight(margin);
        v.requestLayout();
    }

    public static void setPaddingLeft(View v, int padding) {
        v.setPadding(ScaleUtils.scaleWidth(padding), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
    }

    public static void setPaddingTop(View v, int padding) {
        v.setPadding(v.getPaddingLeft(), ScaleUtils.scaleHeight(padding), v.getPaddingRight(), v.getPaddingBottom());
    }

    public static void setPaddingRight(View v, int padding) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), ScaleUtils.scaleWidth(padding), v.getPaddingBottom());
    }

    public static void setPaddingBottom(View v, int padding) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), ScaleUtils.scaleHeight(padding));
    }

    private static ViewGroup.LayoutParams params(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(p);
        }
        return p;
    }

    private static ViewGroup.MarginLayoutParams margins(View v) {
        ViewGroup.LayoutParams p = params(v);
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            p = new ViewGroup.MarginLayoutParams(p);
            v.setLayoutParams(p);
        }
        return (ViewGroup.MarginLayoutParams) p;
    }
}
