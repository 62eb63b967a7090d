package base.input;

import android.view.View;

/**
 * view out listener
 */
public interface ViewOutListener {


    void onViewOut(int direction, View view);
}
