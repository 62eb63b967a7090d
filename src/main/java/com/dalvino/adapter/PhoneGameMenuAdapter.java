/*
 * Supplies the rows of a menu list, each a text label over a background "skin" whose highlight
 * depends on public fields that callers set directly. selectedPosition, focusedPosition,
 * hasSelection and focusVisible are read on each getView, so a change shows only when rows are
 * redrawn.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.PhoneGameMenuBean;

import java.util.List;

public class PhoneGameMenuAdapter extends BaseAdapter {
    public int selectedPosition = 0;
    public boolean hasSelection = false;
    public int focusedPosition = 0;
    public boolean focusVisible;
    Context context;
    private LayoutInflater inflater;

    private List<PhoneGameMenuBean.ItemsBean> items;

    public PhoneGameMenuAdapter(Context context,
                                List<PhoneGameMenuBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MenuItemHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.phonegames_menu_adapter_item,
                    null);
            holder = new MenuItemHolder();
            holder.skin = view.findViewById(R.id.skin);
            holder.label = view.findViewById(R.id.bt);
            view.setTag(holder);
        } else {
            holder = (MenuItemHolder) view.getTag();
        }

        holder.label.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, -1, -1, false));
        holder.label.setTextSize(ScaleUtils.scaleSize(40) / context.getResources().getDisplayMetrics().scaledDensity);
        holder.label.setText(items.get(position).getName());

        // First pass: the selected row is highlighted only while focusVisible is true. 0xffffff
        // has an alpha of zero, so other rows get a fully transparent colour.
        if (position == selectedPosition && focusVisible) {
            holder.skin.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.liebiao_button));
        } else {
            holder.skin.setBackgroundColor(0xffffff);
        }

        // Second pass, run only when hasSelection is true, overrides the first. The highlight
        // stays only on the row that is both focused and selected. For example, with
        // selectedPosition 2, focusedPosition 3 and hasSelection true, row 2 is highlighted by the
        // first pass and then cleared here.
        if (position == focusedPosition && position == selectedPosition
                && hasSelection) {
            holder.skin.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.liebiao_button));
        } else if (hasSelection) {
            holder.skin.setBackgroundColor(0xffffff);
        }
        holder.skin.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, 240, 80, false));

        view.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleWidth(240),
                ScaleUtils.scaleWidth(80)));
        return view;
    }

    class MenuItemHolder {
        RelativeLayout skin;
        TextView label;
    }
}
