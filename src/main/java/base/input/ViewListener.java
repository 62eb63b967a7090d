/*
 * Callbacks for back navigation, view clicks and view changes tagged by id.
 */
package base.input;

import android.view.View;

/**
 * The interface View listener.
 */
public interface ViewListener {


    void back(View view);

    void onViewClick(View view);

    void onViewChanged(int id, View view);
}
