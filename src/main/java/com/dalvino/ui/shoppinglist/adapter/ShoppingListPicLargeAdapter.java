/*
 * RecyclerView adapter for wide, picture-only shopping tiles that are a scaled 1668 across.
 * setItems copies the items and records a height. onBindViewHolder stamps each item with the bid,
 * tile type and position, and bind then stores it as the view's tag and loads its picture. The
 * click, focus and key listeners held by the adapter are attached to each holder when it is
 * created.
 */
package com.dalvino.ui.shoppinglist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListPicLargeAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list: setItems copies into it, so later changes to the caller's list
     * have no effect here.
     */
    private List<DiscoverTypeResponse.ItemsBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * Read when a holder is created; a value of 0 or less falls back to 300, so itemHeight 0 gives
     * scaleHeight(300).
     */
    private int itemHeight;
    private String bid, tileType;

    public ShoppingListPicLargeAdapter(LayoutInflater inflater,
                                       View.OnClickListener clickListener, View.OnFocusChangeListener focusListener, View.OnKeyListener keyListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.keyListener = keyListener;
    }

    /**
     * A null list empties the adapter. Existing holders keep their height; a new itemHeight only
     * reaches holders created afterwards.
     */
    public void setItems(List<DiscoverTypeResponse.ItemsBean> items, int itemHeight) {
        this.itemHeight = itemHeight;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Only holders created after this call get the new listener.
     */
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Applied at bind time, so items already bound keep the old bid until they are bound again.
     */
    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setTileType(String tileType) {
        this.tileType = tileType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicLargeViewHolder(inflater.inflate(R.layout.item_shopping_list_pic_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverTypeResponse.ItemsBean item = items.get(position);
        PicLargeViewHolder vh = (PicLargeViewHolder) holder;
        // These setters write into the item itself, so the tag set in bind exposes the bid, tile
        // type and position to whoever reads it.
        item.setBid(bid);
        item.setTiletype(tileType);
        item.setPosition(position);
        vh.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PicLargeViewHolder extends RecyclerView.ViewHolder {

        private RoundRectImageView image;

        PicLargeViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            image = itemView.findViewById(R.id.item_shopping_ist_picture_img);
            // The corner radius 18 is passed unscaled, unlike the scaled sizes below.
            image.setCornerR(18);

            // Uses the layout params from inflating against the parent. Width is a scaled 1668;
            // height is the scaled itemHeight, or the scaled 300 when itemHeight is 0 or less.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = ScaleUtils.scaleWidth(1668);
            layoutParams.height = ScaleUtils.scaleHeight(itemHeight > 0 ? itemHeight : 300);
            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
            if (focusListener != null) {
                itemView.setOnFocusChangeListener(focusListener);
            }
            if (keyListener != null) {
                itemView.setOnKeyListener(keyListener);
            }
        }

        void bind(DiscoverTypeResponse.ItemsBean item) {
            // A null item leaves the recycled view with its previous tag and image.
            if (item == null) {
                return;
            }

            itemView.setTag(item);

            ImageLoader.display(item.getPic(), image, R.drawable.discover_type_11_default);
        }
    }
}
