/*
 * Custom button that converts remote-control key presses into ViewListener callbacks before the
 * IME sees them. Arrow keys become directional events, centre and enter become clicks, and back
 * becomes a back call. The key is then always passed on to the normal Button handling.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;

import base.event.ViewListener;

public class BaseButton extends Button{

    private ViewListener listener;

    /**
     * Only ACTION_DOWN is checked, so a press and release notify the listener once. A held key
     * repeats ACTION_DOWN, so it notifies again on each repeat. Each case does nothing while no
     * listener is set.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null) {
                        listener.onViewEvent(FOCUS_LEFT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null) {
                        listener.onViewEvent(FOCUS_RIGHT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null) {
                        listener.onViewEvent(FOCUS_UP, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null) {
                        listener.onViewEvent(FOCUS_DOWN, this);
                    }
                    break;
                // DPAD_CENTER and ENTER both report onViewClick, so a remote's OK key and a
                // keyboard's enter key act the same.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null) {
                        listener.onViewClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    if (listener != null) {
                        listener.onViewClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.back(this);
                    }
                    break;
            }
        }
        // The listener is only notified; the event is never consumed here. Focus search and click
        // handling by the superclass still run after the callback.
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
