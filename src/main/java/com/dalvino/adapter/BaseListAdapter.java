/*
 * Generic list adapter base that holds a list given by the caller and answers count and item
 * lookups against it. Subclasses supply getView, which returns null here. The list is held by
 * reference, so setItems swaps it and clear empties the caller's list in place.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter{
    protected Context context;
    private List<T> items;

    public BaseListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * 设置列表值
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 获取列表长度
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 获取Item对象
     */
    public T getItem(int position) {
        // A negative or out-of-range position returns null instead of throwing, so callers must
        // handle a null item.
        if (items == null || items.isEmpty() || position >= getCount() || position < 0) {
            return null;
        } else {
            return items.get(position);
        }
    }

    /**
     * 清除数据
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
