package com.dalvino.view;

import android.content.Context;

/**
 * The large batch button at the left of a list screen (the accelerate screen's "turn all on"):
 * an IconTextButtonView drawing its back bitmap, or its front bitmap while focused.
 */
public class UpdateButton extends IconTextButtonView {

    public UpdateButton(Context context) {
        super(context);
    }
}
