/*
 * Places a ShortTile with a single-line scrolling caption laid over its lower part, and
 * refreshText copies the tile's app label or bean title into that caption.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

public class ShortTileView extends RelativeLayout {

    public Context context;
    public ShortTile shortTile;
    public TextView textView;

    public ShortTileView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        shortTile = new ShortTile(context);
        addView(shortTile, RelativeLayoutHelper.createSizedLayoutParams(0, 0, 324,
                344, false));

        textView = new TextView(context);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.WHITE);
        // setTextSize takes scaled pixels, so dividing the pixel size by scaledDensity makes the
        // text come out at scaleMin(38) pixels, the same size ShortTile's paint uses.
        textView.setTextSize(ScreenAdapter.scaleMin(38) / getResources().getDisplayMetrics().scaledDensity);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(10000);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setHorizontallyScrolling(true);
        textView.clearFocus();
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(textView, RelativeLayoutHelper.createSizedLayoutParams(0, 277,
                324, -1, false));
    }

    /**
     * The bean title overrides the package label unless the tile type is 1, RECENT. If neither
     * value is present, the previous text stays.
     */
    public void refreshText() {
        if (!TextUtils.isEmpty(shortTile.name)) {
            textView.setText(shortTile.name);
        }

        if (shortTile.bean != null && !TextUtils.isEmpty(shortTile.bean.getApptitle()) && shortTile.type != 1) {
            textView.setText(shortTile.bean.getApptitle());
        }
    }

}
