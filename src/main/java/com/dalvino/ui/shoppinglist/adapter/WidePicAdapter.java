/*
 * Feeds a RecyclerView of wide picture tiles, 819 design units across, each showing one rounded
 * image. It inflates item_shopping_list_pic_one, the same layout the single-picture tiles use, and
 * resizes the root here. The caller supplies listeners, then items and a height through setData,
 * plus bid and tile type. Each bind writes bid, tile type and position into the item and stores
 * the item as the tile's view tag, which is how the shared listeners find the item behind a tile.
 */
package com.dalvino.ui.shoppinglist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class WidePicAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * Holds the caller's items, not the caller's list itself, so clearing it in setData leaves the
     * caller's list untouched; the item objects are shared.
     */
    private List<DiscoverTypeResponse.ItemsBean> items=new ArrayList<>();
    private int height;
    private String bid;
    private String tileType;

    public WidePicAdapter(LayoutInflater inflater, View.OnClickListener clickListener,View.OnFocusChangeListener focusListener, View.OnKeyListener keyListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener=focusListener;
        this.keyListener = keyListener;
    }

    /**
     * A null list leaves the adapter empty. The new height only reaches holders created after this
     * call.
     */
    public void setData(List<DiscoverTypeResponse.ItemsBean> list,int height) {
        this.height=height;
        items.clear();
        if(list!=null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Holders that already exist keep the listener they were built with; only new holders get this
     * one.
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
        View view = inflater.inflate(R.layout.item_shopping_list_pic_one, viewGroup, false);
        return new WidePicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final  DiscoverTypeResponse.ItemsBean bean=items.get(position);
        final  WidePicHolder holder=(WidePicHolder)viewHolder;
        // Rewritten on every bind, so the position stored in the item follows the adapter even
        // after the data is reset.
        bean.setBid(bid);
        bean.setTiletype(tileType);
        bean.setPosition(position);
        holder.bind(bean);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class WidePicHolder extends RecyclerView.ViewHolder{
        private RoundRectImageView picView;

        WidePicHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            picView=itemView.findViewById(R.id.item_shopping_ist_picture_img);
            picView.setCornerR(18);
            ViewGroup.LayoutParams newlp=itemView.getLayoutParams();
            newlp.width = ScaleUtils.scaleWidth(819);
            // Zero or negative height falls back to 300 design units, so a height of 0 gives
            // scaleHeight(300).
            newlp.height = ScaleUtils.scaleHeight(height>0?height:300);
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
            // The listeners read this tag to identify the tile's item.
            itemView.setTag(bean);
            ImageLoader.loadRound(bean.getPic(),picView,R.drawable.discover_type_21_default);
        }
    }
}
