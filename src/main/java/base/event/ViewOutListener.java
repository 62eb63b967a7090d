package base.event;

import android.view.View;

/**
 * A direction key (a KeyEvent key code) would move the focus out of the layout, from this view.
 */
public interface ViewOutListener {
    void onViewOutEvent(int keyEvent, View view);
}
