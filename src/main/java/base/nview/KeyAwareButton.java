/*
 * A button that reports key presses to a ViewListener before the IME sees them: back, Enter and
 * D-pad centre as a click, and the four D-pad keys as focus directions. The event then goes on to
 * the normal handling.
 */
package base.nview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import base.callback.ViewListener;

public class KeyAwareButton extends Button {

    private ViewListener listener;

    public KeyAwareButton(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only key-down events notify, so holding a key notifies once for each repeated down event
        // and never on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.back(this);
                    }
                    break;
                // Enter and D-pad centre both report a click.
                case KeyEvent.KEYCODE_ENTER:
                    if (listener != null) {
                        listener.onViewClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null) {
                        listener.onViewClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_DOWN, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_LEFT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_RIGHT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_UP, this);
                    }
                    break;

                default:
                    break;
            }
        }
        // The event is not consumed, so the button's own click handling and focus movement still
        // run after the listener.
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }
}
