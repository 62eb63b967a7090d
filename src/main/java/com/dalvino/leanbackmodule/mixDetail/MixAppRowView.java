/*
 * Builds a horizontally scrolling row of recommended-app cards, each with an icon, a marquee
 * title, an optional install-state badge and an optional mobile tag. The constructor stores the
 * shared MixDetailAdapter, then bindData sizes the row and fills a recycler view from
 * bean.recommendList. AppAdapter creates an AppItemView per card and gives it the MixDetailAdapter
 * as callback and key listener. On each bind it loads the card's content and sends a show
 * statistics event. Clicks on a card or its title go to the listener set through
 * setOnItemClickListener.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class MixAppRowView extends MixBaseLayout{

    private AppAdapter adapter;

    /**
     * Looked up at click time, so it can be set after the row is built; while null, clicks do
     * nothing.
     */
    private OnItemClickListener itemClickListener;

    private MixDetailAdapter keyCallback;

    public interface OnItemClickListener {

        void onItemClick(int index, View item, View parent);
    }

    public MixAppRowView(Context context, MixDetailBean bean, MixDetailAdapter keyCallback) {
        this(context, null, bean, keyCallback);
    }


    public MixAppRowView(Context context, AttributeSet attrs, MixDetailBean bean, MixDetailAdapter keyCallback) {
        super(context, attrs);
        this.keyCallback = keyCallback;
        initState();

        bindData(bean);
    }

    private void bindData(MixDetailBean bean){
        // The row and its list are both 346 tall, and the list is placed at the row's origin.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(346));
        setLayoutParams(layoutParams);

        DalsariaHorizontalRecyclerView recyclerView = new DalsariaHorizontalRecyclerView(getContext());
        addView(recyclerView, LayoutUtils.createParams(0, 0, -2, -2));

        recyclerView.setRowHeight(ScaleUtils.scaleHeight(346));
        recyclerView.setPadding(ScaleUtils.scaleWidth(132), ScaleUtils.scaleHeight(23), ScaleUtils.scaleWidth(64), ScaleUtils.scaleHeight(0));
        recyclerView.setHorizontalMargin(ScaleUtils.scaleWidth(32));
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        // If setupList throws, for example when bean.recommendList is null and ArrayList.addAll
        // rejects it, the exception is printed and the row stays without an adapter.
        try {
            setupList(recyclerView, bean);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void setupList(DalsariaHorizontalRecyclerView recyclerView, MixDetailBean bean) {
        // The items are copied into a new list, so later changes to bean.recommendList do not
        // reach the adapter.
        List<MixDetailBean.RecommendItem> mAppList = new ArrayList<>();
        mAppList.addAll(bean.recommendList);

        adapter = new AppAdapter(mAppList);
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void initState() {

    }

    private class AppAdapter extends RecyclerView.Adapter {

        // 数据集合
        List<MixDetailBean.RecommendItem> items;

        // 构造函数
        AppAdapter(List<MixDetailBean.RecommendItem> items) {
            this.items = items;
        }

        // 创建新项
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AppItemView itemView = new AppItemView(parent.getContext());

            itemView.setCallback(keyCallback);
            itemView.setKeyListener(keyCallback);
            return new AppViewHolder(itemView);
        }

        // 绑定数据
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AppViewHolder h = (AppViewHolder) holder;

            // 设置事件响应
            h.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, view, (View) view.getParent());
                    }
                }
            });

            h.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, view, (View) view.getParent());
                    }
                }
            });

            // 显示数据
            MixDetailBean.RecommendItem item = items.get(position);
            // A null entry ends the bind before the icon, title, badges or statistics event are
            // set.
            if (item == null) {
                return;
            }
            ImageLoader2.displayImageWithResource(item.iconUrl, h.icon, R.drawable.avatar_default_small);
            if (item != null){
                // Sends one show event on every bind, so a card scrolled out and back in reports
                // again. The install argument is "0" when the package is installed on this device
                // and "1" otherwise.
                StatisticsReporter.reportEvent("dbsc_app_detail", "show", System.currentTimeMillis(),
                        StatisticsReporter.recommendAppParams(item.appId, item.packageName, item.title,
                                "相关推荐", "0",
                                PackageUtils.isPackageInstalled(getContext(), item.packageName)?"0":"1", item.appId, item.packageName, item.title));
            }
            h.titleView.setText(item.title);

            // 角标
            switch (item.installState) {
                // Every branch sets the badge visibility, so a recycled holder never keeps an
                // earlier item's badge. State 1 shows jiaobiao_update, 2 shows
                // jiaobiao_yianzhuagn, and 0 or any other value hides it.
                case 0: {
                    h.badgeView.setVisibility(GONE);
                } break;

                case 1: {
                    h.badgeView.setVisibility(VISIBLE);
                    ImageLoader2.showPlaceholder(h.badgeView, R.drawable.jiaobiao_update);
                } break;

                case 2: {
                    h.badgeView.setVisibility(VISIBLE);
                    ImageLoader2.showPlaceholder(h.badgeView, R.drawable.jiaobiao_yianzhuagn);
                } break;

                default: {
                    h.badgeView.setVisibility(GONE);
                } break;
            }

            // 手机版标签
            if ("1".equals(item.mobileFlag)) {
                // Shown only for the exact string "1"; the else branch hides it for null or any
                // other value, which also resets recycled holders.
                h.mobileTagView.setVisibility(VISIBLE);
            } else {
                h.mobileTagView.setVisibility(GONE);
            }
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
        private class AppViewHolder extends RecyclerView.ViewHolder {

            View itemView;
            ImageView icon;
            TextView titleView;
            ImageView badgeView;
            TextView mobileTagView;

            AppViewHolder(View view) {
                super(view);

                itemView = view;
                // The cast holds because onCreateViewHolder only creates AppItemView instances.
                AppItemView appItemView = (AppItemView) view;
                icon = appItemView.icon;
                titleView = appItemView.titleView;
                badgeView = appItemView.badgeView;
                mobileTagView = appItemView.mobileTagView;
            }
        }
    }


    /**
     * One app card, 262 by 300 design units, whose child views are public fields so the view
     * holder can reach them without lookups.
     */
    public class AppItemView extends MixBaseLayout {

        public ImageView icon;
        public TextView titleView;
        public ImageView badgeView;
        public TextView mobileTagView;

        public AppItemView(Context context) {
            super(context);

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(262), ScaleUtils.scaleHeight(300));
            setLayoutParams(layoutParams);

            // Added first, so it is drawn behind the icon and text added after it.
            RoundedLabelView backView = new RoundedLabelView(getContext());
            backView.setCornerR(18);
            backView.setBorder(0x26000000, 0x66000000, 220);
            addView(backView, LayoutUtils.createParams(0, 0, -2, -2, false));

            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The icon is centered across the card: 56 on each side of its 150 width makes 262.
            addView(icon, LayoutUtils.createParams(56, 35, 150, 150, true));

            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(0xFFEDEEF0);
            titleView.setTextSize(ScaleUtils.scaleTextSize(32));
            titleView.setSingleLine(true);

            // Android runs a marquee only on a focused or selected view, hence setFocusable. A
            // repeat limit of -1 scrolls an overlong single-line title without end.
            titleView.setFocusable(true);
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            addView(titleView, LayoutUtils.createParams(0, 220, -2, -2, true));

            // 角标
            badgeView = new ImageView(getContext());
            badgeView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The badge starts at 190 and is 70 wide, so it reaches 260 at the top, just inside
            // the card's 262 width.
            addView(badgeView, LayoutUtils.createParams(190, 0, 70, 70, false));

            // "手机版"标签
            mobileTagView = new TextView(getContext());
            // Hidden until onBindViewHolder finds mobileFlag equal to "1".
            mobileTagView.setVisibility(GONE);
            mobileTagView.setBackgroundResource(R.drawable.jiaobiao_mobile);
            // Reads the outer row's labels, which its field initializer has set before the row's
            // constructor body runs and so before any card is created.
            mobileTagView.setText(MixAppRowView.this.labels[AppConfig.language][0]);
            mobileTagView.setTextColor(0xFFFFCC50);
            mobileTagView.setTextSize(ScaleUtils.scaleTextSize(20));
            mobileTagView.setGravity(Gravity.CENTER);
            addView(mobileTagView, LayoutUtils.createParams(0, 0, 90, 30, false));

            setTargetFocusListener(titleView, 1.1f);
        }
    }

     /**
      * Mobile tag text, indexed by AppConfig.language; only 0 and 1 are valid.
      */
     private String[][] labels = {
       {"手机版"},
       {"手機版"}
    };
}
