/*
 * Layout type that extends PalaemonLayout and adds nothing beyond forwarding its code and
 * XML-inflation constructors.
 */
package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.palaemon.layout.PalaemonLayout;

public class ControlView extends PalaemonLayout {

    public ControlView(Context context) {
        super(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
