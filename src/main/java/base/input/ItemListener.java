package base.input;

import android.view.View;

public interface ItemListener {


    /**
     *
     * @param position pos
     * @param view view
     */
    void onItemSelected(int position, View view);

    void onItemClick(View view);
}
