package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.bean.MenuDataBean397;

/**
 * The cells of MenuActivity397's menu grid. It is attached empty and filled through setData; each
 * cell shows its item's name (keys). selectedPosition is the cell the grid last selected; the
 * activity sets it.
 */
public class MenuAdapter397 extends BaseAdapter {
    public int selectedPosition;
    private final Context context;
    private MenuDataBean397 data;

    public MenuAdapter397(Context context) {
        this.context = context;
    }

    public void setData(MenuDataBean397 data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null || data.getList() == null ? 0 : data.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView cell = view instanceof TextView ? (TextView) view : MenuAdapter.newCell(context);
        cell.setText(data.getList().get(position).getKeys());
        return cell;
    }
}
