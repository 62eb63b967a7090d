package com.dalvino.view.gauge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/** A View that its subclasses draw themselves with one shared Paint, contentView. */
public class BasePaintView extends View {
    protected Paint contentView = new Paint();

    public BasePaintView(Context context) {
        super(context);
    }
}
