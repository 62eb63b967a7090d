/*
 * Builds a fixed-size row with a bold title above a horizontally scrolling list of campaign image
 * cards. The constructor stores the shared MixDetailAdapter. bindData then sizes the row, adds the
 * title and the recycler view, and fills the list from the bean's campaign. CampaignAdapter
 * creates one CampaignItemView per card, whose width and focus scale follow the campaign type. A
 * card click goes to whatever listener is set at click time.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;
import com.dalvino.provider.dal.util.collection.CollectionUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ActivityRowView extends MixBaseLayout {

    private TextView titleView;

    private CampaignAdapter adapter;

    /**
     * Read when a card is clicked, not when it is bound, so a listener set after the row is built
     * still receives clicks; while null, clicks are ignored.
     */
    private ActivityRowView.OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index, View item, View parent);
    }

    /**
     * Given to every card the adapter creates, as both its callback and its key listener.
     */
    private final MixDetailAdapter keyCallback;

    public ActivityRowView(Context context, MixDetailBean bean, MixDetailAdapter keyCallback) {
        this(context, null, bean, keyCallback);
    }

    public ActivityRowView(Context context, AttributeSet attrs, MixDetailBean bean, MixDetailAdapter keyCallback) {
        super(context, attrs);
        this.keyCallback = keyCallback;
        initState();
        bindData(bean);
    }

    /**
     * One row per value of AppConfig.language, holding the default title in simplified and
     * traditional Chinese; a language value other than 0 or 1 makes the lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public String[][] labels = {
            {"活动"},
            {"活動"},
    };

    private void bindData(MixDetailBean bean) {
        // Sizes are in design units passed through ScaleUtils. The row is 448 tall, so the title
        // at 30 and the 346-tall list starting at 76 end at 422, inside it.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(448));
        setLayoutParams(layoutParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(MixDetailStyle.getInstance().padding);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.LEFT|Gravity.TOP);
        titleView.setText(labels[AppConfig.language][0]);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView, LayoutUtils.createParams(132, 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false));

        DalsariaHorizontalRecyclerView recyclerView = new DalsariaHorizontalRecyclerView(getContext());
        addView(recyclerView, LayoutUtils.createParams(0, 76, -2, 346));

        recyclerView.setRowHeight(ScaleUtils.scaleHeight(346));
        // The 132 left and 64 right padding leave 1724 of the 1920 width for cards. That fits one
        // 1709-wide type 1 card, two 840-wide type 2 cards (1680) or three 550-wide type 3 cards
        // (1650).
        recyclerView.setPadding(ScaleUtils.scaleWidth(132), ScaleUtils.scaleHeight(23), ScaleUtils.scaleWidth(64), ScaleUtils.scaleHeight(0));
        recyclerView.setHorizontalMargin(ScaleUtils.scaleWidth(32));
        // With clipping off, children may draw beyond the list's bounds and over its padding
        // instead of being cut at the edges.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        // Any exception while reading the bean is printed and swallowed, so the row is still
        // added, possibly with no adapter.
        try {
            setupCampaignList(recyclerView, bean);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void setupCampaignList(DalsariaHorizontalRecyclerView recyclerView, MixDetailBean bean) {
        MixDetailBean.Campaign mCampaign = bean.campaign;
        // With no campaign the recycler gets no adapter and the row keeps its default title.
        if (mCampaign != null) {
            if (mCampaign.title != null) {
                titleView.setText(mCampaign.title);
            }

            // The items are copied into a fresh list, so the adapter never holds null: a null or
            // empty campaign list gives an adapter with zero items.
            List<MixDetailBean.CampaignItem> mCampaignItemList = new ArrayList<>();

            if (mCampaign != null && !CollectionUtils.isEmpty(mCampaign.list)) {
                mCampaignItemList.addAll(bean.campaign.list);
            }

            // The campaign type is passed on to each CampaignItemView to choose its width and
            // focus scale.
            adapter = new CampaignAdapter(mCampaignItemList, bean.campaign.type);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(ActivityRowView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void initState() {

    }

    /**
     * Adapts the campaign items to CampaignItemView cards; every card shares the one itemType
     * fixed at construction.
     */
    private class CampaignAdapter extends RecyclerView.Adapter {

        // 数据集合
        private final List<MixDetailBean.CampaignItem> items;
        private final int itemType;

        // 构造函数
        CampaignAdapter(List<MixDetailBean.CampaignItem> items, int type) {
            this.items = items;
            this.itemType = type;
        }

        // 创建新项
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CampaignItemView itemView = new CampaignItemView(parent.getContext(), itemType);

            itemView.setCallback(keyCallback);
            itemView.setKeyListener(keyCallback);

            return new CampaignViewHolder(itemView);
        }

        // 绑定数据
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            CampaignViewHolder h = (CampaignViewHolder) holder;

            // 设置事件响应
            h.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, view, (View) view.getParent());
                }
            });

            // 显示数据
            ImageLoader2.displayImageWithResource(items.get(position).pic, h.image, R.drawable.img_default);
        }

        // 获取数据集合的长度
        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        // 自定义 ViewHolder
        private class CampaignViewHolder extends RecyclerView.ViewHolder {

            View itemView;
            ImageView image;

            CampaignViewHolder(View view) {
                super(view);
                itemView = view;
                image = ((CampaignItemView) view).image;
            }
        }
    }


    public class CampaignItemView extends MixBaseLayout {

        public RoundRectImageView image;

        public CampaignItemView(Context context, int type) {
            super(context);

            int width = 1709;
            float selfScale = 1.05F;
            // Example: type 2 gives a card 840 wide and 300 tall with scale 1.07. Narrower types
            // get a larger scale, and any unknown type falls back to type 1's 1709 and 1.05.
            switch (type) {
                case 1:
                    width = 1709;
                    selfScale = 1.05F;
                    break;
                case 2:
                    width = 840;
                    selfScale = 1.07F;
                    break;
                case 3:
                    width = 550;
                    selfScale = 1.09F;
                    break;
                default:
                    width = 1709;
                    selfScale = 1.05F;
                    break;
            }

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(width), ScaleUtils.scaleHeight(300));
            setLayoutParams(layoutParams);

            image = new RoundRectImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setCornerR(18);
            addView(image, LayoutUtils.createParams(0, 0, -2, -2, true));
            setSelfFocusListener(selfScale);
        }
    }
}
