/*
 * Feeds a RecyclerView of fixed-size picture tiles, built from the same layout as the picture
 * adapter but resized in code to 820 by 360 before ScaleUtils scaling. setItems copies the data
 * and redraws. onCreateViewHolder builds a SmallViewHolder that sizes the row and wires the
 * listeners, and onBindViewHolder passes the item at that position to its bind method. The key
 * listener is read only when a holder is constructed, so setOnKeyListener must be called before
 * rows exist.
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

public class VipShopSmallAdapter extends RecyclerView.Adapter {

    private List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items = new ArrayList<>();

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;
    private View.OnKeyListener keyListener;

    public VipShopSmallAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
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

    /**
     * Only holders built after this call pick up the listener.
     */
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSmallHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createSmallHolder is the only holder factory and there is one view type, so the cast
        // always succeeds.
        bindSmallHolder((SmallViewHolder) holder, position);
    }

    public SmallViewHolder createSmallHolder(ViewGroup parent, int viewType) {
        return new SmallViewHolder(inflater.inflate(R.layout.item_vip_shop_child_picture, parent, false));
    }

    public void bindSmallHolder(SmallViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SmallViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text;

        public SmallViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.vip_shop_img);
            text = itemView.findViewById(R.id.vip_shop_txt);

            // Inflating with a parent and attachToRoot false gives the view layout params from
            // that parent, so this is not null here. Overwriting width and height makes every tile
            // the scaled 820 by 360 size, whatever the layout file sets.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = ScaleUtils.scaleWidth(820);
            layoutParams.height = ScaleUtils.scaleHeight(360);

            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
            if (focusListener != null) {
                itemView.setOnFocusChangeListener(focusListener);
            }
            if (keyListener != null) {
                itemView.setOnKeyListener(keyListener);
            }
            // The label background is drawn in code in black at alpha 0x4d, about 30% opaque.
            text.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(0x4d000000, 0f, ScaleUtils.scale(18), 0f, ScaleUtils.scale(9)));
        }

        void bind(VipShopTopResponse.ShopList.AppListBean.ItemsBean data) {
            // The tag keeps the row's current item reachable through getTag on the view passed to
            // the listeners.
            itemView.setTag(data);
            ImageLoader.loadImage(data.getImg(), image, R.drawable.img_vip_shop_820_null);
            // The label appears only for an ishave of exactly "0"; any other value, null included,
            // removes it from the layout with GONE.
            if ("0".equals(data.getIshave())) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        }

    }
}
