package com.dalvino.leanbackmodule.mixDetail.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.screen.FitViewHelper;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;
import com.dalvino.leanbackmodule.mixDetail.MixDetailAdapter;
import com.dalvino.leanbackmodule.mixDetail.MixDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's row of the app's hot films (layout layout_detail_mix_hot_film): a horizontal
 * list of posters with their titles; a click tells the film's index.
 */
public class MixHotFilmLayout extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final List<MixDetailBean.FilmEntry> films = new ArrayList<>();
    private final FilmAdapter adapter = new FilmAdapter();
    private MixDetailAdapter parentAdapter;
    private OnItemClickListener onItemClickListener;

    public MixHotFilmLayout(Context context) {
        this(context, null);
    }

    public MixHotFilmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        DalsariaHorizontalRecyclerView recyclerView = new DalsariaHorizontalRecyclerView(context);
        recyclerView.setRowHeight(ScaleUtils.scaleHeight(330));
        recyclerView.setPadding(ScaleUtils.scaleWidth(132), ScaleUtils.scaleHeight(30), ScaleUtils.scaleWidth(64), 0);
        recyclerView.setHorizontalMargin(ScaleUtils.scaleWidth(30));
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, LayoutUtils.createParams(0, 0, -2, -2));
    }

    /** The detail list's adapter: told the focus changes and keys of the posters. */
    public void setParentAdapter(MixDetailAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDate(List<MixDetailBean.FilmEntry> list) {
        films.clear();
        if (list != null) {
            films.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MixHotFilmItemLayout itemView = (MixHotFilmItemLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_detail_mix_hot_film_layout, parent, false);
            FitViewHelper.scaleView(itemView);
            if (parentAdapter != null) {
                itemView.setCallback(parentAdapter);
                itemView.setKeyListener(parentAdapter);
            }
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MixHotFilmItemLayout item = (MixHotFilmItemLayout) holder.itemView;
            MixDetailBean.FilmEntry film = films.get(position);
            item.show(film.title, film.img);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return films.size();
        }
    }
}
