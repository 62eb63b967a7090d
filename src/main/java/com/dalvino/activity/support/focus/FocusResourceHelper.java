package com.dalvino.activity.support.focus;

import com.dalsaria.palaemon.delegate.PalaemonFocusPaintViewDelegate;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalvino.R;

/**
 * The store's default focus frame: the mix_focus image cut into eight slices, reaching 42 design
 * px past the focused view. Items and buttons of the dialogs and lists share it.
 */
public class FocusResourceHelper {

    private static FocusBackground focusBackground;

    /** A new frame of the default kind. */
    public static FocusBackground create() {
        return new FocusBackground(PalaemonFocusPaintViewDelegate.DrawType.eight, R.drawable.mix_focus, 64,
                128, 128, 42, 42, 42, 42);
    }

    /** The shared default frame, made on first use. */
    public static FocusBackground getFocusBgRes() {
        if (focusBackground == null) {
            focusBackground = create();
        }
        return focusBackground;
    }

    public static FocusBackground getFocusRes() {
        return getFocusBgRes();
    }

    public static FocusBackground getItemFocusBgRes() {
        return getFocusBgRes();
    }

    /** The frame of the dialogs' buttons. */
    public static class ButtonFocus {
        public static FocusBackground getFocusBgRes() {
            return FocusResourceHelper.getFocusBgRes();
        }
    }
}
