/*
 * Feeds a RecyclerView of shop items, each row showing an icon, a name, a price line and a buy
 * button. The owner passes the click and focus listeners to the constructor and may add a key
 * listener through setOnKeyListener. It then passes data to setItems, which copies it into the
 * adapter's own list and redraws. onCreateViewHolder inflates one layout and wires the listeners
 * into each new ItemViewHolder, and onBindViewHolder hands the item at that position to
 * ItemViewHolder.bind. The key listener is read only when a holder is built, so it must be set
 * before rows are created.
 */
package com.dalvino.ui.vipshop.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

import java.util.ArrayList;
import java.util.List;

public class VipShopAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-owned list that setItems refills, so later structural changes to the caller's list
     * are not seen until setItems runs again.
     */
    private List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items = new ArrayList<>();

    private View.OnKeyListener keyListener;
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder and there is one view type, so this cast always
        // succeeds.
        bindItemHolder((ItemViewHolder) holder, position);
    }

    public VipShopAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnFocusChangeListener focusListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    /**
     * A null list leaves the adapter empty instead of throwing, and notifyDataSetChanged makes
     * every visible row rebind.
     */
    public void setItems(List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Holders copy this listener in their constructor, so rows created before this call keep
     * whatever listener, or none, they were built with.
     */
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_vip_shop_child, parent, false));
    }

    public void bindItemHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private View iconView;
        private TextView nameView;
        private TextView priceView;
        private TextView buyButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Rows take focus so they can receive key events, and a listener left null is simply
            // not installed.
            itemView.setFocusable(true);
            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
            if (focusListener != null) {
                itemView.setOnFocusChangeListener(focusListener);
            }
            if (keyListener != null) {
                itemView.setOnKeyListener(keyListener);
            }
            iconView = itemView.findViewById(R.id.child_item_vip_shop_icon);
            nameView = itemView.findViewById(R.id.child_item_vip_shop_name);
            priceView = itemView.findViewById(R.id.child_item_vip_shop_original_price);
            buyButton = itemView.findViewById(R.id.child_item_vip_shop_btn);
            // The bottom strip's background is drawn in code in white at alpha 0x26, about 15%
            // opaque, with scaled size values.
            itemView.findViewById(R.id.child_item_vip_shop_bottom).
                    setBackgroundDrawable(DrawableUtils.createRoundedDrawable(Color.parseColor("#26FFFFFF"), 0f, 0f,
                    ScaleUtils.scale(18), ScaleUtils.scale(18)));
        }

        void bind(VipShopTopResponse.ShopList.AppListBean.ItemsBean data) {
            // The tag records the item this row shows now, and the image callback below compares
            // against it.
            itemView.setTag(data);
            nameView.setText(data.getCatename());
            nameView.setVisibility(View.INVISIBLE);
            //加载图片
            iconView.setBackgroundResource(R.drawable.bg_vip_shop_child_item_default);
            ImageLoader.loadDrawable(itemView.getContext(), data.getImg(), (ImageLoader.ImageLoadCallback) drawable -> {
                // Loading is asynchronous and rows are recycled, so if the row was rebound before
                // the drawable arrives, the tag no longer equals data and the stale image is
                // dropped, leaving the name hidden.
                if (itemView.getTag() == data) {
                    iconView.setBackgroundDrawable(drawable);
                    nameView.setVisibility(View.VISIBLE);
                }
            });
            // -1 is the fallback: a null or non-numeric lower_price makes parseFloat throw, the
            // exception is swallowed and the origin price is shown; a parsed 0 or negative value
            // takes the same path.
            float lowerPrice = -1;
            try {
                lowerPrice = Float.parseFloat(data.getLower_price());
            } catch (Exception e) {
            }
            //价格
            SpannableString spannable;
            if (lowerPrice > 0) {
                spannable = new SpannableString(String.format("最低价 %s 元", data.getLower_price()));
            } else {
                spannable = new SpannableString(String.format("官方价 %s 元", data.getOrigin_price()));
            }
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(ScaleUtils.scale(44));
            // Both spans skip the 4-character prefix and the 2-character suffix " 元", so only the
            // price is enlarged and bold; for "99" the text is 8 characters and the span covers
            // indexes 4 to 6.
            spannable.setSpan(textSizeSpan, 4, spannable.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(styleSpan, 4, spannable.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            priceView.setText(spannable);
            //buy button
            if ("1".equals(data.getIshave())) {
                buyButton.setSelected(false);
                buyButton.setText("立即购买");
                buyButton.setTextColor(0xFFFFFFFF);
            } else {//售罄
                buyButton.setSelected(true);
                buyButton.setText("已售罄");
                buyButton.setTextColor(0x80FFFFFF);
            }
        }
    }
}
