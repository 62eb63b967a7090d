/*
 * RecyclerView adapter for shopping tiles that show an image, a title and a price. setItems copies
 * the given items into the adapter's own list and records a tile height. onBindViewHolder stamps
 * each item with the current bid, tile type and position, stores it as the view's tag, and adds
 * focus handling that highlights the title and scales the tile. Click and key listeners held by
 * the adapter are attached to each holder when it is created.
 */
package com.dalvino.ui.shoppinglist.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.control.view.XTextView;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListPicFourAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list: setItems copies into it, so later changes to the caller's list
     * do not reach the adapter.
     */
    private List<DiscoverTypeResponse.ItemsBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * Read only when a holder is created; a value of 0 or less falls back to 516.
     */
    private int itemHeight;
    private String bid, tileType;

    public ShoppingListPicFourAdapter(LayoutInflater inflater,
                                      View.OnClickListener clickListener, View.OnKeyListener keyListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.keyListener = keyListener;
    }

    /**
     * A null list empties the adapter. Existing holders keep the height they were created with; a
     * new itemHeight only reaches holders created afterwards.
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
     * Only holders created after this call get the new listener, because listeners are attached in
     * the holder constructor.
     */
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Stamped onto items at bind time, so a new bid appears on an item only when that item is next
     * bound.
     */
    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setTileType(String tileType) {
        this.tileType = tileType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicFourViewHolder(inflater.inflate(R.layout.item_shopping_list_pic_four, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverTypeResponse.ItemsBean item = items.get(position);
        PicFourViewHolder vh = (PicFourViewHolder) holder;
        // These setters change the item object itself, so the tag set in bind carries the bid,
        // tile type and position for whatever reads it later.
        item.setBid(bid);
        item.setTiletype(tileType);
        item.setPosition(position);
        vh.bind(item);
        // Set on every bind, replacing any focus listener from the holder constructor. Gaining
        // focus scales the tile to 1.1 and marks the title focused; losing focus reverses both.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                vh.title.onFocused();
                ScaleAnimator.scaleUp(v, 1.1f);
            } else {
                vh.title.onUnfocused();
                ScaleAnimator.scaleDown(v, 1.1f);
            }

        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so it can read the adapter's itemHeight and listeners while it is being
     * constructed.
     */
    class PicFourViewHolder extends RecyclerView.ViewHolder {

        private FitImageView image;
        private XTextView title;
        private FitTextView price;

        PicFourViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            image = itemView.findViewById(R.id.item_shopping_ist_four_icon);
            FitRelativeLayout root = itemView.findViewById(R.id.item_shopping_ist_four_root);
            FitRelativeLayout rl = itemView.findViewById(R.id.item_shopping_ist_four_rl);
            title = itemView.findViewById(R.id.item_shopping_ist_four_content);
            price = itemView.findViewById(R.id.item_shopping_ist_four_price);
            // Uses the layout params produced by inflating against the parent. Width is a scaled
            // 394. For height, itemHeight 0 gives scaleHeight(516) and itemHeight 600 gives
            // scaleHeight(600).
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = ScaleUtils.scaleWidth(394);
            layoutParams.height = ScaleUtils.scaleHeight(itemHeight > 0 ? itemHeight : 516);

            // root gets a white background with a single scaled radius of 18; rl's background
            // instead passes 0, 0 and two scaled 18 values to roundRect.
            root.setBackgroundDrawable(DrawableUtils.roundRect(Color.WHITE, ScaleUtils.scale(18)));
            rl.setBackgroundDrawable(DrawableUtils.roundRect(Color.WHITE, 0, 0, ScaleUtils.scale(18), ScaleUtils.scale(18)));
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
            // A null item leaves the recycled view showing its previous tag, text and image.
            if (item == null) {
                return;
            }

            itemView.setTag(item);
            title.setText(item.getTitle());
            // Only the digits after the currency sign are enlarged and bolded. A price of 29.9
            // gives "￥29.9", and both spans cover indices 1 to 5, which is "29.9".
            SpannableString priceStr = new SpannableString("￥" + item.getPrice());
            priceStr.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(36)), 1, String.valueOf(item.getPrice()).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceStr.setSpan(new StyleSpan(Typeface.BOLD), 1, String.valueOf(item.getPrice()).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            price.setText(priceStr);
            ImageLoader.displayFit(item.getPic(), image, R.drawable.discover_type_41_default);
        }
    }
}
