package com.dalvino.commonview.focus;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvino.commonview.focus.draw.FocusDrawer;
import com.dalvino.commonview.focus.style.DefaultFocusStyle;

/**
 * A cursor focus view drawing the plain frame (DefaultFocusStyle) unless a view has its own.
 */
public class DefaultRaceFocusView extends CursorFocusView {
    private final FocusDrawer cursorPainter = new DefaultFocusStyle();

    public DefaultRaceFocusView(Context context) {
        super(context);
    }

    public DefaultRaceFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the focus of this dialog's views while it shows. */
    public void bind(android.app.Dialog dialog) {
        attachDialog(dialog);
    }

    /** The view with this id gets the focus drawn with this painter. */
    public void setup(int viewId, FocusDrawer painter) {
        putCursorPainter(viewId, painter);
    }

    @Override
    FocusDrawer getCursorPainter() {
        return cursorPainter;
    }
}
