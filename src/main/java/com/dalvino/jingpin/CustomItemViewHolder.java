/*
 * Binds the first item of a type bean onto a CustomItemView, stamping it with the adapter position
 * as its row, zero as its column, and the type's model and nav names.
 */
package com.dalvino.jingpin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvino.provider.dal.net.http.response.CustomResponse;

public class CustomItemViewHolder extends RecyclerView.ViewHolder {
    public CustomItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(CustomResponse.TypeBean typeBean, int position) {
        // A null bean, null item list or empty list leaves the view untouched, so it keeps
        // whatever it showed before; the cast below requires itemView to be a CustomItemView.
        if (typeBean != null && typeBean.getItems() != null && typeBean.getItems().size() > 0) {
            CustomResponse.ItemBean itemBean = typeBean.getItems().get(0);
            itemBean.setRow(position);
            itemBean.setPosition(0);
            itemBean.setModelName(typeBean.getModelName());
            itemBean.setNavName(typeBean.getNavName());
            ((CustomItemView) itemView).setData(itemBean);
        }
    }
}
