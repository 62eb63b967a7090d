/*
 * Feeds a list widget with rows of two kinds, advertisement banners and app entries, built from
 * one shared list of AppData. getItemViewType maps each entry's adtype to a row kind. getView then
 * reuses or inflates the matching row and hands it to the binder for that kind. App rows are bound
 * by bindAppItem, which picks between a themed-entry layout and a normal app layout, and draws
 * badges, a tag chip and a star rating. The adapter holds the caller's list by reference, so
 * clearApps and addApps change that list in place.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AppData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list, held by reference; it is never copied, so edits by the caller and by this
     * adapter are seen by both.
     */
    List<AppData> apps;
    /**
     * When true, the first three positions show a rank badge in bindAppItem.
     */
    boolean highlightEnabled;
    public int selectedPosition;
    private boolean loadingFlag = false;

    public AppListAdapter(Context context, List<AppData> apps) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.apps = apps;
    }

    /**
     * Only stores the flag; rows already on screen keep their old badge until they are bound
     * again.
     */
    public void setRankingVisible(boolean isVisible) {
        this.highlightEnabled = isVisible;
    }

    /**
     * Empties the caller's list in place and does nothing when it is null or already empty.
     * Neither this method nor addApps calls notifyDataSetChanged, so the caller has to do that
     * after changing the data.
     */
    public void clearApps() {
        if (apps == null || apps.size() == 0) {
            return;
        }
        apps.clear();
    }

    /**
     * Appends in place. A null or empty argument leaves the list unchanged.
     */
    public void addApps(List<? extends AppData> appdatas) {
        if (appdatas != null && appdatas.size() > 0) {
            apps.addAll(appdatas);
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 0 for adtype "0" and 1 for "1". Any other value, including null, returns 2, as does
     * a position for which SystemUtil.getItemAt yields null. Types 0 and 1 share the advertisement
     * layout, and 2 is an app row.
     */
    @Override
    public int getItemViewType(int position) {
        if (SystemUtil.getItemAt(apps, position) != null) {
            String adType = apps.get(position).adtype;
            if ("0".equals(adType))
                return 0;
            else if ("1".equals(adType))
                return 1;
            else
                return 2;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int nType = getItemViewType(position);
        View view = convertView;

        AdItemHolder itemHolder = null;
        AppItemHolder appHolder = null;

        // Without a recycled view, a row is inflated for the type. Ad rows get their holder and
        // tag here, while app rows get them inside initHolderViews.
        if (convertView == null) {
            switch (nType) {
                // 广告
                case 0:
                case 1:
                    itemHolder = new AdItemHolder();
                    view = inflater.inflate(R.layout.item_advertisement, null);
                    itemHolder.adImage = (ImageView) view
                            .findViewById(R.id.iv_advertisement);
                    itemHolder.adImage.setPadding(ScaleUtils.scaleWidth(1), ScaleUtils.scaleHeight(1), ScaleUtils.scaleWidth(3), ScaleUtils.scaleHeight(3));
                    itemHolder.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleWidth(480),
                            ScaleUtils.scaleHeight(220)));
                    view.setTag(itemHolder);
                    break;
                // 应用
                case 2:
                    appHolder = new AppItemHolder();
                    view = inflater.inflate(R.layout.app_item_view, null);
                    initHolderViews(appHolder, view);
                    break;
            }
        } else {
            // A recycled view may have been built for the other row kind. When its tag fails the
            // holder cast, the code inflates a new row of the right kind in place of reusing it.
            switch (nType) {
                case 0:
                case 1:
                    try {
                        itemHolder = (AdItemHolder) convertView.getTag();
                    } catch (ClassCastException e) {
                        itemHolder = new AdItemHolder();
                        view = inflater
                                .inflate(R.layout.item_advertisement, null);
                        itemHolder.adImage = (ImageView) view
                                .findViewById(R.id.iv_advertisement);
                        itemHolder.adImage.setPadding(ScaleUtils.scaleWidth(1), ScaleUtils.scaleHeight(1), ScaleUtils.scaleWidth(3), ScaleUtils.scaleHeight(3));
                        itemHolder.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleWidth(480),
                                ScaleUtils.scaleHeight(220)));
                        view.setTag(itemHolder);
                    }
                    break;
                // 应用布局
                case 2:
                    try {
                        appHolder = (AppItemHolder) convertView.getTag();
                    } catch (ClassCastException e) {
                        // Only the app branch logs the cast failure; the ad branch above rebuilds
                        // silently.
                        ThrowableExtension.printStackTrace(e);
                        appHolder = new AppItemHolder();
                        view = inflater.inflate(R.layout.app_item_view, null);
                        initHolderViews(appHolder, view);
                    }
                    break;
            }
        }

        // Binds data only after a holder for the type exists. The ad image is requested at the
        // same scaled size that the row is laid out with.
        switch (nType) {
            // 广告
            case 0:
            case 1:
				ImageLoader2.displayImage(apps.get(position).adImg,
						itemHolder.adImage,
						new com.nostra13.universalimageloader.core.assist.ImageSize(
                         ScaleUtils.scaleWidth(480),
                                ScaleUtils.scaleHeight(220)),
						R.drawable.icon_ad_default);
                break;
            // 应用
            case 2:
                bindAppItem(appHolder, position);
                break;
        }

        return view;
    }

    /**
     * 初始化应用实体类控件
     */
    private void initHolderViews(AppItemHolder appHolder, View view) {
        appHolder.tagImage = view.findViewById(R.id.iv_tag);
        appHolder.iconImage = view.findViewById(R.id.iv_icon);
        appHolder.goldImage = view.findViewById(R.id.iv_gold);
        appHolder.titleText = view.findViewById(R.id.tv_title);
        appHolder.subtitleText = view.findViewById(R.id.tv_stitle);
        appHolder.contentLayout = (LinearLayout) view
                .findViewById(R.id.ll_content);
        appHolder.tagLayout = view.findViewById(R.id.ll_tag);
        appHolder.tagText = view.findViewById(R.id.tv_tag);
        appHolder.sizeText = view.findViewById(R.id.tv_size);
        appHolder.divider = view.findViewById(R.id.Line);
        appHolder.downloadText = view.findViewById(R.id.tv_download);
        appHolder.startsLayout = (LinearLayout) view
                .findViewById(R.id.ll_starts);

        // 设置大小
        appHolder.tagImage.setLayoutParams(LayoutUtils.createLayoutParams(385, 3,
                90, 36, false));
        appHolder.goldImage.setLayoutParams(LayoutUtils
                .createLayoutParams(2, 0, -1, -1, false));
        appHolder.iconImage.setLayoutParams(LayoutUtils.createLayoutParams(30, 45,
                130, 130, false));
        appHolder.titleText.setLayoutParams(LayoutUtils.createLayoutParams(180, 50,
                286, -1, false));
        appHolder.contentLayout.setLayoutParams(LayoutUtils.createLayoutParams(180,
                143, -1, -1, false));
        appHolder.subtitleText.setLayoutParams(LayoutUtils.createLayoutParams(180,
                110, 280, -1, false));
        appHolder.tagLayout.setLayoutParams(LayoutUtils.createLayoutParams(180, 143,
                -1, 30, false));

        // The divider is a thin vertical bar with equal scaled margins on both sides.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScaleUtils.scaleLineWidth(1), ScaleUtils.scaleHeight(24));
        layoutParams1.setMargins(ScaleUtils.scaleWidth(16), 0, ScaleUtils.scaleWidth(16), 0);
        appHolder.divider.setLayoutParams(layoutParams1);
        appHolder.startsLayout.setLayoutParams(LayoutUtils.createLayoutParams(180,
                112, -1, -1, false));

        view.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleWidth(480),
                ScaleUtils.scaleWidth(220)));
        view.setTag(appHolder);
    }

    /**
     * Text sizes are computed as scaled pixel values divided by scaledDensity, because
     * setTextSize(float) takes sp. For example, if scaleSize(38) returns 57 px and scaledDensity
     * is 1.5, the text is set to 38 sp and renders at 57 px. Every visibility is set on each path,
     * so a recycled row never keeps state from its previous item.
     */
    private void bindAppItem(AppItemHolder appHolder, int pos) {
        appHolder.titleText.setTextSize(ScaleUtils.scaleSize(38) / context.getResources().getDisplayMetrics().scaledDensity);
        appHolder.sizeText.setTextSize(ScaleUtils.scaleSize(24) / context.getResources().getDisplayMetrics().scaledDensity);
        appHolder.downloadText.setTextSize(ScaleUtils.scaleSize(24) / context.getResources().getDisplayMetrics().scaledDensity);
        appHolder.tagText.setTextSize(ScaleUtils.scaleSize(20) / context.getResources().getDisplayMetrics().scaledDensity);
        if (apps.size() > pos) {
            if (highlightEnabled) {
                appHolder.goldImage.setVisibility(View.VISIBLE);
                // Positions 0, 1 and 2 get badges t_1, t_2 and t_3. Any later position hides the
                // badge even when ranking is on.
                if (pos == 0) {
                    appHolder.goldImage
                            .setBackgroundResource(R.drawable.t_1);
                } else if (pos == 1) {
                    appHolder.goldImage
                            .setBackgroundResource(R.drawable.t_2);
                } else if (pos == 2) {
                    appHolder.goldImage
                            .setBackgroundResource(R.drawable.t_3);
                } else {
                    appHolder.goldImage.setVisibility(View.GONE);
                }
            } else {
                appHolder.goldImage.setVisibility(View.GONE);
            }
            AppData appData = apps.get(pos);
            // An entry with a non-empty zid is drawn from its z-fields and subtitle with the theme
            // tag. Stars and content are hidden with INVISIBLE, so they still keep their space,
            // and the tag chip is removed with GONE.
            if (!TextUtils.isEmpty(appData.getZid())) {
                ImageLoader.loadImage(appData.icon, appHolder.iconImage, R.drawable.tui6);
                appHolder.titleText.setText(appData.getZname());
                appHolder.subtitleText.setTextSize(ScaleUtils.scaleSize(24) / context.getResources().getDisplayMetrics().scaledDensity);
                appHolder.subtitleText
                        .setText(appData.getStitle());
                appHolder.subtitleText.setVisibility(View.VISIBLE);
                appHolder.tagImage
                        .setBackgroundResource(R.drawable.theme);
                appHolder.tagImage.setVisibility(View.VISIBLE);
                appHolder.startsLayout.setVisibility(View.INVISIBLE);
                appHolder.contentLayout.setVisibility(View.INVISIBLE);
                appHolder.tagLayout.setVisibility(View.GONE);
            } else {
                // A tag chip is shown only when both a colour and a description are present.
                // Otherwise the content block is shown.
                if (!TextUtils.isEmpty(appData.getTag_color())
                        && !TextUtils.isEmpty(appData.getTag_desc())) {
                    appHolder.contentLayout.setVisibility(View.GONE);
                    appHolder.tagLayout.setVisibility(View.VISIBLE);
                    applyTagStyle(appHolder, appData.getTag_color(),
                            appData.getTag_desc());
                } else {
                    appHolder.contentLayout.setVisibility(View.VISIBLE);
                    appHolder.tagLayout.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(appData.appico, appHolder.iconImage, R.drawable.tui6);

                appHolder.titleText.setText(appData.apptitle);
                appHolder.subtitleText.setVisibility(View.GONE);
                appHolder.sizeText.setText(appData.appsize);
                appHolder.downloadText.setText(appData.downnum);
                appHolder.startsLayout.setVisibility(View.VISIBLE);

                drawStars(appHolder.startsLayout, appData.score);

                // The literal string "null" is treated the same as an empty tag. An unknown tag
                // hides the tag image.
                if (!TextUtils.isEmpty(appData.tag)
                        && !"null".equals(appData.tag)) {
                    appHolder.tagImage.setVisibility(View.VISIBLE);
                    if (appData.tag.equals("jp")) {
                        appHolder.tagImage
                                .setBackgroundResource(R.drawable.jp);
                    } else if (appData.tag.equals("hot")) {
                        appHolder.tagImage
                                .setBackgroundResource(R.drawable.hot);
                    } else if (appData.tag.equals("first")) {
                        appHolder.tagImage
                                .setBackgroundResource(R.drawable.first);
                    } else if (appData.tag.equals("new")) {
                        appHolder.tagImage
                                .setBackgroundResource(R.drawable.new1);
                    } else if (appData.tag.equals("only")) {
                        appHolder.tagImage
                                .setBackgroundResource(R.drawable.only);
                    } else {
                        appHolder.tagImage.setVisibility(View.GONE);
                    }
                } else {
                    appHolder.tagImage.setVisibility(View.GONE);
                }
                // These checks run after the tag mapping, so installed replaces any tag image and
                // needupdate in turn replaces installed when both are set.
                if (appData.installed) {
                    appHolder.tagImage.setVisibility(View.VISIBLE);
                    appHolder.tagImage
                            .setBackgroundResource(R.drawable.tag_in);
                }
                if (appData.needupdate) {
                    appHolder.tagImage.setVisibility(View.VISIBLE);
                    appHolder.tagImage.setBackgroundResource(R.drawable.tag_up);
                }
            }

        }
    }

    /**
     * Draws five star images from a score on a 0–10 scale. Each full pair of points fills one
     * star, and an odd remainder gives the next star the liebiao_star3 image. For example, starts
     * = 7 fills stars 1–3, gives star 4 liebiao_star3 and leaves star 5 empty. Values of 10 or
     * more fill all five, and 0 or negative values fill none. Old children are removed first, so a
     * recycled row does not collect more stars.
     */
    private void drawStars(LinearLayout leaner, int starts) {
        leaner.removeAllViews();
        for (int i = 1; i <= 5; ++i) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ScaleUtils.scaleWidth(23), ScaleUtils.scaleWidth(22));
            layoutParams.setMargins(0, 0, ScaleUtils.scaleSize(6), 0);
            ImageView imageView = new ImageView(context);
            if (starts / 2 >= i) {
                imageView.setBackgroundResource(R.drawable.liebiao_star1);
            } else if (starts % 2 != 0 && (starts + 1) / 2 == i) {
                imageView.setBackgroundResource(R.drawable.liebiao_star3);
            } else {
                imageView.setBackgroundResource(R.drawable.liebiao_star2);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            leaner.addView(imageView);
        }
    }

    private void applyTagStyle(AppItemHolder appHolder, String tagColor,
                               String tagText) {
        // Descriptions longer than 10 characters are cut to their first 10.
        String subText = tagText.length() > 10 ? tagText.substring(0, 10)
                : tagText;
        appHolder.tagText.setText(subText);
        // The tag layout's background must be a GradientDrawable. "red" and any unlisted name
        // keep the background's default colour.
        if (appHolder.tagBackState == null) {
            // The untouched background state is captured on the holder's first call only. Later
            // calls build from that saved state, not from a drawable already recoloured for an
            // earlier item.
            appHolder.tagBackState = appHolder.tagLayout.getBackground().getConstantState();
        }
        // mutate() gives this row its own drawable state, so setColor does not change other
        // drawables made from the same resource.
        GradientDrawable backDraw = (GradientDrawable) appHolder.tagBackState
                .newDrawable().mutate();
        appHolder.tagLayout.setBackgroundDrawable(backDraw);
        if (tagColor.equals("red")) {
            // 红色使用背景自带颜色
        } else if (tagColor.equals("blue"))
            backDraw.setColor(-15953434);
        else if (tagColor.equals("orange"))
            backDraw.setColor(-3191532);
        else if (tagColor.equals("pink"))
            backDraw.setColor(-4245583);
        else if (tagColor.equals("green"))
            backDraw.setColor(-13790199);
    }

    private static class AdItemHolder {
        ImageView adImage;
    }

    static class AppItemHolder {
        ImageView tagImage;
        ImageView iconImage;
        ImageView goldImage;
        TextView titleText;
        TextView subtitleText;
        LinearLayout contentLayout;
        RelativeLayout tagLayout;
        /**
         * Background state of tagLayout from before any recolouring, filled lazily by
         * applyTagStyle.
         */
        Drawable.ConstantState tagBackState;
        TextView tagText;
        TextView sizeText;
        View divider;
        TextView downloadText;
        LinearLayout startsLayout;
    }
}
