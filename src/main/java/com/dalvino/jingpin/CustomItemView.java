package com.dalvino.jingpin;

import com.dalvino.provider.dal.net.http.response.CustomResponse;

/**
 * A card of the featured page's custom rows (AppCardView, AppTypeItemView) that shows one item;
 * CustomItemViewHolder binds its row's first item through it.
 */
public interface CustomItemView {
    void setData(CustomResponse.ItemBean itemBean);
}
