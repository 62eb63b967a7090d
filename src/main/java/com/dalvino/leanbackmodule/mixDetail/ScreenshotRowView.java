/*
 * Builds a horizontally scrolling row of screenshot thumbnails. The constructor stores the shared
 * MixDetailAdapter, then bindData sizes the row and its list from MixDetailSizes.marginLarge. It
 * fills the list with the URLs MixDetailDataFactory returns for the bean. ImageAdapter creates a
 * 356 by 200 ImageItemView per URL, attaches the MixDetailAdapter when one was given, and reports
 * card clicks to the listener set through setOnItemClickListener.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;

public class ScreenshotRowView extends MixBaseLayout {

    private ImageAdapter adapter;

    /**
     * Read at click time; while null, clicks are ignored.
     */
    private ScreenshotRowView.OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        void onItemClick(int index, View item, View parent);
    }

    private MixDetailAdapter keyCallback;

    public ScreenshotRowView(Context context, MixDetailBean bean, MixDetailAdapter keyCallback) {
        this(context, null, bean, keyCallback);
    }

    public ScreenshotRowView(Context context, AttributeSet attrs, MixDetailBean bean, MixDetailAdapter keyCallback) {
        super(context, attrs);

        this.keyCallback = keyCallback;

        initState();

        bindData(bean);
    }

    private void bindData(MixDetailBean bean) {
        // The row and its list share the height MixDetailSizes.marginLarge; cards are 200 tall
        // below a top padding of 30.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(MixDetailSizes.marginLarge));
        setLayoutParams(layoutParams);

        DalsariaHorizontalRecyclerView recyclerView = new DalsariaHorizontalRecyclerView(getContext());
        addView(recyclerView, LayoutUtils.createParams(0, 0, -2, -2));

        recyclerView.setRowHeight(ScaleUtils.scaleHeight(MixDetailSizes.marginLarge));
        recyclerView.setPadding(ScaleUtils.scaleWidth(132), ScaleUtils.scaleHeight(30), ScaleUtils.scaleWidth(64), 0);
        recyclerView.setHorizontalMargin(ScaleUtils.scaleWidth(32));
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        // The adapter keeps the array the factory returns, and that array's length is the item
        // count.
        adapter = new ImageAdapter(MixDetailDataFactory.getInstance().getThumbUrls(bean));

        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void initState() {
    }

    private class ImageAdapter extends RecyclerView.Adapter {

        // 数据集合
        String[] images;

        // 构造函数
        public ImageAdapter(String[] images) {
            this.images = images;
        }

        // 创建新项
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageItemView itemView = new ImageItemView(parent.getContext());

            // A null keyCallback leaves the card without callback and key listener instead of
            // passing null to them.
            if (keyCallback != null) {
                itemView.setCallback(keyCallback);
                itemView.setKeyListener(keyCallback);
            }

            return new ImageViewHolder(itemView);
        }

        // 绑定数据
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder h = (ImageViewHolder) holder;

            // 设置事件响应
            h.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Reports the bind-time position, the clicked card and its parent, the
                        // recycler view.
                        itemClickListener.onItemClick(position, view, (View) view.getParent());
                    }
                }
            });

            // 显示数据
            ImageLoader.loadImage(images[position], h.image, R.drawable.mix_scan_default);
        }

        // 获取数据集合的长度
        @Override
        public int getItemCount() {
            return images.length;
        }

        // 自定义 ViewHolder
        private class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            public ImageViewHolder(View view) {
                super(view);
                // Relies on ImageItemView adding its RoundRectImageView as its first child; any
                // view added before it would make this cast fail.
                image = (ImageView) ((ImageItemView) view).getChildAt(0);
            }
        }
    }


    /**
     * One screenshot card holding only a rounded image that fills it and scales by 1.1 on focus.
     */
    public class ImageItemView extends MixBaseLayout {

        public ImageItemView(Context context) {
            super(context);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(356), ScaleUtils.scaleHeight(200));
            setLayoutParams(layoutParams);
            RoundRectImageView image = new RoundRectImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setCornerR(18);
            addView(image, LayoutUtils.createParams(0, 0, -2, -2, true));
            setSelfFocusListener(1.1F);
        }

    }
}
