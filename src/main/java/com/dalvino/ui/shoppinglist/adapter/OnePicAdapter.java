/*
 * Feeds a RecyclerView of single-picture tiles, each a rounded image in a slot 536 design units
 * wide. The caller passes the listeners to the constructor, then calls setData with the items and
 * a height, and calls setBid and setTileType. onBindViewHolder writes those two strings and the
 * adapter position into each item before the holder shows it. The bound item becomes the tile's
 * view tag, so the shared click, focus and key listeners can tell which item acted without the
 * adapter tracking it.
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

public class OnePicAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * The adapter keeps its own list. setData clears it and adds the caller's items, so later
     * changes to the caller's list are not seen until setData runs again. The item objects are
     * still shared with the caller, and binding writes into them.
     */
    private List<DiscoverTypeResponse.ItemsBean> items=new ArrayList<>();
    /**
     * Tile height in design units, read when a holder is built; zero or below falls back to 300
     * there.
     */
    private int height;
    private String bid;
    private String tileType;

    public OnePicAdapter(LayoutInflater inflater, View.OnClickListener clickListener,View.OnFocusChangeListener focusListener, View.OnKeyListener keyListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.focusListener=focusListener;
        this.keyListener = keyListener;
    }

    /**
     * A null list empties the adapter instead of failing. The height is stored before
     * notifyDataSetChanged, so holders built by the following layout pass use it; holders built
     * earlier keep the size they were given.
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
     * The holder constructor attaches this listener, so only holders created after this call use
     * the new one.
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
        return new OnePicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final  DiscoverTypeResponse.ItemsBean bean=items.get(position);
        final  OnePicHolder holder=(OnePicHolder)viewHolder;
        // Every bind rewrites bid, tile type and position, so the item a listener reads from the
        // tag carries the current position even after the list is reset.
        bean.setBid(bid);
        bean.setTiletype(tileType);
        bean.setPosition(position);
        holder.bind(bean);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class OnePicHolder extends RecyclerView.ViewHolder{
        private RoundRectImageView picView;

        OnePicHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            picView=itemView.findViewById(R.id.item_shopping_ist_picture_img);
            picView.setCornerR(18);
            ViewGroup.LayoutParams newlp=itemView.getLayoutParams();
            newlp.width = ScaleUtils.scaleWidth(536);
            // A height of 0 from setData gives scaleHeight(300), and 400 gives scaleHeight(400).
            // The params are changed in place, which works because inflate was given the parent
            // and set the layout params.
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
            // The listeners attached in the constructor read this tag to learn which item the tile
            // shows.
            itemView.setTag(bean);
            ImageLoader.loadRound(bean.getPic(),picView,R.drawable.discover_type_31_default);
        }
    }
}
