/*
 * GridView that lets its children take focus first and turns down all key input. Keys are
 * therefore handled by the surrounding views instead.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class NGridView extends GridView {
    public NGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FOCUS_AFTER_DESCENDANTS gives focus to a child first; the grid takes focus only if no
        // child wants it.
        super.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public NGridView(Context context) {
        super(context);
        super.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super means neither the grid nor its children handle
        // keys dispatched here. The parent treats each key as unhandled.
        return false;
    }
}
