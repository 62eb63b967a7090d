/*
 * Feeds a list of film entries into a RecyclerView, inflating each row as a MixHotFilmItemLayout
 * that is given its film through setDate and also keeps that film as its view tag. The adapter
 * registers itself as every item's focus callback and scales the item up when it gains focus and
 * down when it loses focus.
 */
package com.dalvino.ui.buyvip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.base.utils.screen.FitViewHelper;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.leanbackmodule.focus.FocusChangeListener;
import com.dalvino.leanbackmodule.mixDetail.view.MixHotFilmItemLayout;
import com.dalvino.provider.dal.net.http.response.CardListResponse;

import java.util.List;

public class VipFilmAdapter extends RecyclerView.Adapter implements FocusChangeListener {
    /**
     * May be null, in which case getItemCount reports 0; the list is held by reference, so changes
     * made to it by the caller show up on the next bind.
     */
    private List<CardListResponse.VipDateBean.FilmList> films;
    /**
     * Optional: when null, the inflated items get no click listener at all.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by createItemView.
        bindView((VipFilmViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public VipFilmAdapter(List<CardListResponse.VipDateBean.FilmList> mFilms, View.OnClickListener clickListener) {
        this.films = mFilms;
        this.clickListener = clickListener;
    }

    public VipFilmViewHolder createItemView(ViewGroup parent, int viewType) {
        MixHotFilmItemLayout itemView = (MixHotFilmItemLayout) (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_mix_hot_film_layout, parent, false));
        if (clickListener != null) {
            itemView.setOnClickListener(clickListener);
        }
        // The item reports focus changes back to this adapter's onFocusChanged.
        itemView.setCallback(this);
        FitViewHelper.scaleView(itemView);
        return new VipFilmViewHolder(itemView);
    }

    public void bindView(VipFilmViewHolder holder, int position) {
        ((MixHotFilmItemLayout) (holder.itemView)).setDate(films.get(position));
        // The same film entry is stored as the tag, so a handler that receives only the clicked
        // view can get its film back.
        holder.itemView.setTag(films.get(position));
    }

    @Override
    public int getItemCount() {
        return films == null ? 0 : films.size();
    }

    @Override
    public void onFocusChanged(View oldView, View newView, boolean hasFocus, boolean animate, float scale) {
        if (hasFocus) {
            ScaleAnimator.scaleUp(newView, scale);
        } else {
            ScaleAnimator.scaleDown(newView, scale);
        }
    }

    class VipFilmViewHolder extends RecyclerView.ViewHolder {
        public VipFilmViewHolder(View itemView) {
            super(itemView);
        }
    }
}
