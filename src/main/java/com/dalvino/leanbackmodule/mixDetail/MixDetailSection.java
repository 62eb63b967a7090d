/*
 * Builds a fixed-size detail section with a bold caption and a horizontal list of recommended apps
 * taken from a MixDetailBean. The constructor stores the event listener, then initViews adds the
 * caption and list and binds the bean's moreRecommendList through ItemAdapter. ItemAdapter creates
 * one ItemView per row and wires it to the stored event listener. On bind it loads the icon, sets
 * the title, badge and mobile label, and reports a show event. Clicks go to the
 * OnItemClickListener set by setOnItemClickListener.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

public class MixDetailSection extends MixBaseLayout {
    /**
     * AppConfig.language (0 or 1) picks the row; element 0 is the mobile label text and element 1
     * is the caption above the list.
     */
    public String[][] titles = {{"手机版", "用户还下载了:"}, {"手機版", "用戶還下載了:"}};
    private ItemAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Given to each ItemView at creation as both its callback and its key listener.
     */
    private MixDetailAdapter eventListener;

    public MixDetailSection(Context context, AttributeSet attrs, MixDetailBean data, MixDetailAdapter eventListener) {
        super(context, attrs);
        this.eventListener = eventListener;
        init();
        initViews(data);
    }

    public MixDetailSection(Context context, MixDetailBean data, MixDetailAdapter eventListener) {
        this(context, null, data, eventListener);
    }

    private void init() {

    }

    private void initViews(MixDetailBean data) {
        // Fixed section size of 1920 by 448, scaled through ScaleUtils.
        setLayoutParams(new MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(448)));
        TextView textXiazaile = new TextView(getContext());
        textXiazaile.setTextSize(MixDetailStyle.getInstance().padding);
        textXiazaile.getPaint().setFakeBoldText(true);
        textXiazaile.setGravity(Gravity.LEFT | Gravity.TOP);
        textXiazaile.setText(titles[AppConfig.language][1]);
        textXiazaile.setTextColor(Color.WHITE);
        addView(textXiazaile, LayoutUtils.createParams(132, 30, -1, -1, false));
        DalsariaHorizontalRecyclerView list = new DalsariaHorizontalRecyclerView(getContext());
        addView(list, LayoutUtils.createLayoutParams(0, 76, -2, 346));
        // Row height repeats the 346 used for the list's layout height.
        list.setRowHeight(ScaleUtils.scaleHeight(346));
        list.setPadding(ScaleUtils.scaleWidth(132), ScaleUtils.scaleHeight(23), ScaleUtils.scaleWidth(64), ScaleUtils.scaleHeight(0));
        list.setHorizontalMargin(ScaleUtils.scaleWidth(32));
        // Turning off child and padding clipping lets item views draw outside their own bounds and
        // into the list's padding area.
        list.setClipChildren(false);
        list.setClipToPadding(false);
        // A null bean or a null moreRecommendList throws inside bindList. The exception is only
        // printed, which leaves the section with its title and no adapter.
        try {
            bindList(list, data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * An empty moreRecommendList still installs an adapter, one with zero rows.
     */
    private void bindList(DalsariaHorizontalRecyclerView list, MixDetailBean data) {
        // Copying into a new ArrayList means later changes to data.moreRecommendList do not reach the
        // adapter.
        List<MixDetailBean.RecommendItem> viewList = new ArrayList<>();
        viewList.addAll(data.moreRecommendList);
        adapter = new ItemAdapter(viewList);
        list.setAdapter(adapter);
    }

    /**
     * The listener is read at click time, not at bind time, so setting it after the rows are bound
     * still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * position is the adapter position captured at bind, view is the clicked view and
         * parentView is its direct parent.
         */
        void onItemClick(int position, View view, View parentView);
    }

    /**
     * Row view of fixed 262 by 300 scaled size that stacks a two-tone rounded background, an icon,
     * a marquee title, a badge and a hidden mobile label; later addView calls draw on top of
     * earlier ones.
     */
    public class ItemView extends MixBaseLayout {
        public ImageView icon;
        public TextView title;
        public ImageView badge;
        public TextView mobileLabel;

        public ItemView(Context context) {
            super(context);
            setLayoutParams(new MarginLayoutParams(ScaleUtils.scaleWidth(262),
                    ScaleUtils.scaleHeight(300)));
            RoundedLabelView bg = new RoundedLabelView(getContext());
            bg.setCornerR(18);
            // setBorder fills the whole rounded rect in two tones split 220 scaled units from the
            // top, the lighter alpha above and the darker below, which acts as the card
            // background.
            bg.setBorder(0x26000000, 0x66000000, 220);
            addView(bg, LayoutUtils.createParams(0, 0, -2, -2, false));
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(icon, LayoutUtils.createParams(56, 35, 150, 150, true));
            title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(0xffedeef0);
            title.setTextSize(ScaleUtils.scaleTextSize(32));
            title.setSingleLine(true);
            // A single-line TextView with MARQUEE ellipsize scrolls only while it is focused or
            // selected, so the title is made focusable; a repeat limit of -1 repeats the scroll
            // without end.
            title.setFocusable(true);
            title.setMarqueeRepeatLimit(-1);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            addView(title, LayoutUtils.createParams(0, 220, -2, -2, true));
            badge = new ImageView(getContext());
            badge.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(badge, LayoutUtils.createParams(190, 0, 70, 70, false));
            mobileLabel = new TextView(getContext());
            // Starts hidden; onBindViewHolder shows it only for items whose mobile field is "1".
            mobileLabel.setVisibility(View.GONE);
            mobileLabel.setBackgroundResource(R.drawable.jiaobiao_mobile);
            mobileLabel.setText(titles[AppConfig.language][0]);
            mobileLabel.setTextColor(0xffffcc50);
            mobileLabel.setTextSize(ScaleUtils.scaleTextSize(20));
            mobileLabel.setGravity(Gravity.CENTER);
            addView(mobileLabel, LayoutUtils.createParams(0, 0, 90, 30, false));
            super.setScaleView(title, 1.1f);
        }
    }

    /**
     * This is a raw RecyclerView.Adapter, so onBindViewHolder casts to ItemViewHolder; the cast
     * holds because onCreateViewHolder only returns that type.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        List<MixDetailBean.RecommendItem> items;

        ItemAdapter(List<MixDetailBean.RecommendItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemView itemView = new ItemView(parent.getContext());
            // Each new row gets the same eventListener for both roles, and rebinding does not
            // change it.
            itemView.setCallback(eventListener);
            itemView.setKeyListener(eventListener);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Root and title each get a listener, and both pass the bind-time position. parentView
            // differs: a root click gives the RecyclerView and a title click gives the ItemView.
            viewHolder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v, (View) v.getParent());
                    }
                }
            });
            viewHolder.title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v, (View) v.getParent());
                    }
                }
            });
            MixDetailBean.RecommendItem data = items.get(position);
            ImageLoader2.displayImageWithResource(data.iconUrl, viewHolder.icon, R.drawable.avatar_default_small);
            if (data != null) {
                // Runs on every bind, so a row that scrolls away and is rebound reports another
                // show event. The install flag argument is "0" when the package is installed and
                // "1" otherwise.
                StatisticsReporter.reportEvent("dbsc_app_detail", "show", System.currentTimeMillis(),
                        StatisticsReporter.recommendAppParams(data.appId, data.packageName, data.title, "用户还下载了", "0", PackageUtils.isPackageInstalled(getContext(), data.packageName) ? "0" : "1", data.appId, data.packageName, data.title));
            }
            viewHolder.title.setText(data.title);
            // Any installState other than 1 or 2 hides the badge.
            switch (data.installState) {
                case 0: // 不角标
                    viewHolder.badge.setVisibility(View.GONE);
                    break;
                case 1:// 更新
                    viewHolder.badge.setVisibility(View.VISIBLE);
                    ImageLoader2.showPlaceholder(viewHolder.badge, R.drawable.jiaobiao_update);
                    break;
                case 2: // 已安装
                    viewHolder.badge.setVisibility(View.VISIBLE);
                    ImageLoader2.showPlaceholder(viewHolder.badge, R.drawable.jiaobiao_yianzhuagn);
                    break;
                default:
                    viewHolder.badge.setVisibility(View.GONE);
                    break;
            }

            // Only the exact string "1" shows the mobile label; null or any other value hides it.
            // Setting visibility in both branches also clears state left over in a recycled row.
            if ("1".equals(data.mobile)) {
                viewHolder.mobileLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mobileLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Caches the ItemView's child views so binding needs no lookups; itemView must be an
             * ItemView or the cast throws.
             */
            View root;
            ImageView icon;
            TextView title;
            ImageView badge;
            TextView mobileLabel;

            ItemViewHolder(View itemView) {
                super(itemView);
                root = itemView;
                ItemView v = (ItemView) itemView;
                icon = v.icon;
                title = v.title;
                badge = v.badge;
                mobileLabel = v.mobileLabel;

            }
        }
    }


}
