/*
 * Feeds a RecyclerView of picture tiles, each an image with a label that appears only for certain
 * items. setItems copies the data and redraws. onCreateViewHolder inflates the picture layout and
 * wires the listeners into a new PictureViewHolder, and onBindViewHolder passes the item at that
 * position to its bind method. The key listener is read only in the holder constructor, so
 * setOnKeyListener has to come before rows are created.
 */
package com.dalvino.ui.vipshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

import java.util.ArrayList;
import java.util.List;

public class VipShopPictureAdapter extends RecyclerView.Adapter {

    private List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items = new ArrayList<>();

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;
    private View.OnKeyListener keyListener;

    public VipShopPictureAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    /**
     * Rows created before this call keep the listener they were built with.
     */
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * A null list empties the adapter, and notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createPictureHolder and there is one view type, so the cast
        // always succeeds.
        bindPictureHolder((PictureViewHolder) holder, position);
    }

    public PictureViewHolder createPictureHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(inflater.inflate(R.layout.item_vip_shop_child_picture, parent, false));
    }

    public void bindPictureHolder(PictureViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.vip_shop_img);
            text = itemView.findViewById(R.id.vip_shop_txt);

            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
            if (focusListener != null) {
                itemView.setOnFocusChangeListener(focusListener);
            }
            if (keyListener != null) {
                itemView.setOnKeyListener(keyListener);
            }
            // The label background is built in code in black at alpha 0x4d, roughly 30% opaque,
            // with scaled size values.
            text.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(0x4d000000, 0f, ScaleUtils.scale(18), 0f, ScaleUtils.scale(9)));
        }

        void bind(VipShopTopResponse.ShopList.AppListBean.ItemsBean data) {
            // The tag keeps the row's current item reachable through getTag on the view that
            // Android passes to the click, focus and key listeners.
            itemView.setTag(data);
            ImageLoader.loadImage(data.getImg(), image, R.drawable.img_vip_shop_395_null);
            // The label shows only when ishave is exactly "0"; "1", null or any other value hides
            // it, and GONE also frees its space in the layout.
            if ("0".equals(data.getIshave())) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        }
    }
}
