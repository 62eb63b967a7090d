package base.event;

import android.view.View;

/**
 * An item of a focus layout or grid was clicked, or got a key event (a KeyEvent key code) the
 * layout does not handle itself.
 */
public interface ItemClickListener {
    void onItemClick(View view);

    void onItemEvent(int keyEvent, View view);
}
