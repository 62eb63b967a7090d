/*
 * Feeds a RecyclerView of product tiles, each with a picture, a scrolling title and a price, in a
 * slot 253 design units wide. Items and a height come in through setData, and bid and tile type
 * through setters. onBindViewHolder writes those values and the position into each item before the
 * holder fills its views and tags the tile with the item. Each bind also installs a focus handler
 * that starts the title marquee and scales the tile by 1.1 when it gains focus, and stops the
 * marquee and scales back when it loses focus.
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
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.control.view.XTextView;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class SixPicAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;
    private List<DiscoverTypeResponse.ItemsBean> items=new ArrayList<>();
    private int height;
    private String bid;
    private String tileType;

    /**
     * This constructor takes no focus listener; focus handling is installed on each bind in
     * onBindViewHolder.
     */
    public SixPicAdapter(LayoutInflater inflater, View.OnClickListener clickListener, View.OnKeyListener keyListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.keyListener = keyListener;
    }

    /**
     * A null list empties the adapter. The height only applies to holders built after this call,
     * because the holder constructor reads it once.
     */
    public void setData(List<DiscoverTypeResponse.ItemsBean> list, int height) {
        this.height = height;
        items.clear();
        if(list!=null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The key listener is attached in the holder constructor, so holders that already exist keep
     * the previous one.
     */
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setTileType(String tileType) {
        this.tileType = tileType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_shopping_list_pic_six, viewGroup, false);
        return new SixPicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final  DiscoverTypeResponse.ItemsBean bean=items.get(position);
        final  SixPicHolder holder=(SixPicHolder)viewHolder;
        // These writes go into the item object shared with the caller, so the tag a listener reads
        // always holds this tile's current position.
        bean.setBid(bid);
        bean.setTiletype(tileType);
        bean.setPosition(position);
        holder.bind(bean);
        // Set on every bind, it replaces any focus listener the holder constructor attached. The
        // lambda uses this bind's holder, which owns the same itemView that receives focus.
        viewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                holder.contentView.startMarquee();
                ScaleAnimator.scaleUp(v,1.1f);
            }else{
                holder.contentView.stopMarquee();
                ScaleAnimator.scaleDown(v,1.1f);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SixPicHolder extends RecyclerView.ViewHolder{
        private FitImageView picView;
        private XTextView contentView;
        private FitTextView priceView;
        SixPicHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            picView=itemView.findViewById(R.id.item_shopping_ist_six_icon);
            FitRelativeLayout rootLayout=itemView.findViewById(R.id.item_shopping_ist_six_root);
            FitRelativeLayout rlLayout=itemView.findViewById(R.id.item_shopping_ist_six_rl);
            contentView=itemView.findViewById(R.id.item_shopping_ist_six_content);
            priceView=itemView.findViewById(R.id.item_shopping_ist_six_price);
            ViewGroup.LayoutParams newlp=itemView.getLayoutParams();
            newlp.width = ScaleUtils.scaleWidth(253);
            // Zero or negative height falls back to 356 design units before scaling.
            newlp.height = ScaleUtils.scaleHeight(height>0?height:356);
            // The outer layout gets a white background with a scaled radius of 18; the inner
            // layout gets white with two radius arguments of zero and two of scaled 18.
            rootLayout.setBackgroundDrawable(DrawableUtils.roundRectDrawable(Color.WHITE,ScaleUtils.scaleSize(18)));
            rlLayout.setBackgroundDrawable(DrawableUtils.roundRectDrawable(Color.WHITE,0.0f,0.0f,
                    ScaleUtils.scaleSize(18),ScaleUtils.scaleSize(18)));
            if(clickListener!=null) {
                itemView.setOnClickListener(clickListener);
            }
            if(focusListener!=null) {
                itemView.setOnFocusChangeListener(focusListener);
            }
            if(keyListener!=null) {
                itemView.setOnKeyListener(keyListener);
            }
        }

        void bind(DiscoverTypeResponse.ItemsBean bean){
            if(bean==null){return;}
            itemView.setTag(bean);
            contentView.setText(bean.getTitle());
            // enlarge and bold the price digits after the currency sign
            SpannableString spStr = new SpannableString("￥"+bean.getPrice());
            // The span runs from index 1, just after the sign, up to the sign plus the price
            // length. For a price of 99 the text is "￥99" and the span covers indexes 1 to 3, the
            // digits "99".
            spStr.setSpan(new AbsoluteSizeSpan(ScaleUtils.scaleSize(36)),
                    1, String.valueOf(bean.getPrice()).length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Same range as the size span, so the bold style covers exactly the enlarged digits.
            spStr.setSpan(new StyleSpan(Typeface.BOLD),1,String.valueOf(bean.getPrice()).length()+1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceView.setText(spStr);
            ImageLoader.load(bean.getPic(),picView,R.drawable.discover_type_61_default);
        }
    }
}
