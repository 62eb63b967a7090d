package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import base.main.MainActivity;
import base.model.ImageRequest;

/**
 * A tab of the home screen's strip. Besides the plain text tab it knows the tab's type; a type-10
 * tab given images shows the focus image while focused, the selected image while its page is
 * shown and the normal image otherwise, instead of its name.
 */
public class NavTabView extends Tab {
    private int tabType;
    private String focusImage;
    private String normalImage;
    private String selectImage;
    private final Rect imageRect = new Rect();

    public NavTabView(Context context) {
        super(context);
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setImages(String focus, String unfocus, String select) {
        this.focusImage = focus;
        this.normalImage = unfocus;
        this.selectImage = select;
        if (MainActivity.getInstance().getCurScr() != null) {
            for (String url : new String[]{focus, unfocus, select}) {
                if (!TextUtils.isEmpty(url)) {
                    MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(url, this));
                }
            }
        }
        postInvalidate();
    }

    public void setFocusState(boolean focus) {
        focusChanged(focus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String url = isFocuzed() ? focusImage : isHighLight() ? selectImage : normalImage;
        if (TextUtils.isEmpty(url) || MainActivity.getInstance().getCurScr() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(url);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        imageRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, imageRect, null);
    }
}
