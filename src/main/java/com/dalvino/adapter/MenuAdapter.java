package com.dalvino.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.MenuDataBean;

/**
 * The cells of MenuActivity's menu grid: one cell per menu item, showing its keys (title).
 * selectedPosition is the cell the grid last selected; the activity sets it.
 */
public class MenuAdapter extends BaseAdapter {
    public int selectedPosition;
    private final Context context;
    private final MenuDataBean data;

    public MenuAdapter(Context context, MenuDataBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null || data.getItem() == null ? 0 : data.getItem().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getItem().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView cell = view instanceof TextView ? (TextView) view : newCell(context);
        cell.setText(data.getItem().get(position).getKeys());
        return cell;
    }

    /** A menu cell: white centred text on the menu background, 300x150 on the 1920x1080 design. */
    static TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleWidth(300), ScaleUtils.scaleHeight(150)));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xffffffff);
        cell.setTextSize(ScaleUtils.scaleSize(36) / context.getResources().getDisplayMetrics().scaledDensity);
        cell.setBackgroundResource(R.drawable.menu_bg);
        return cell;
    }
}
