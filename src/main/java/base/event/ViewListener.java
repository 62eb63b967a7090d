package base.event;

import android.view.View;

/**
 * Events of a view inside a focus layout: back pressed on it, clicked, or another key event
 * (a KeyEvent key code) that the layout does not handle itself.
 */
public interface ViewListener {
    void back(View view);

    void onViewClick(View view);

    void onViewEvent(int keyEvent, View view);
}
