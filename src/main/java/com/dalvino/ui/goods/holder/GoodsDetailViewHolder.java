/*
 * Wraps a GoodsHeaderView as a RecyclerView row holder and hands it the goods detail bean plus a
 * key listener each time the row is bound.
 */
package com.dalvino.ui.goods.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvino.provider.dal.net.http.response.GoodsResponse;
import com.dalvino.ui.goods.GoodsHeaderView;

public class GoodsDetailViewHolder extends RecyclerView.ViewHolder {

    private GoodsHeaderView headerView;

    public GoodsDetailViewHolder(GoodsHeaderView itemView) {
        super(itemView);
        headerView = itemView;
    }

    /**
     * 设置商品信息
     */
    public void bindDetail(GoodsResponse.DataBean.DetailBean bean, View.OnKeyListener itemKeyEvent) {
        if (headerView != null){
            headerView.setDetail(bean, itemKeyEvent);
        }
    }

}
