package com.dalvino.view.gauge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/** A View that its subclasses draw themselves with one shared Paint. */
public class BasePaintView extends View {
    protected Paint paint = new Paint();

    public BasePaintView(Context context) {
        super(context);
    }
}
