/*
 * A vertical ranking card: a large top entry, two smaller entries each followed by a divider, and
 * a "more" row at the bottom. The constructor builds all four rows once; bind then stores the
 * type, row, page and AppRankBean and repaints the texts, icons and background for that page. Each
 * row gets a view id from 1 to 4, and onClick turns the id into a position that picks either a
 * ranked app or the full list. Statistics positions come from page * 4 plus the row index, so each
 * page fills four slots. An app clicked often enough moves to the end of the list and the rows are
 * redrawn.
 */
package com.dalvino.jingpin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AppRankBean;
import com.dalvino.control.view.XLinearLayout;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.exposure.ExposureListener;
import com.dalvino.exposure.ExposureTracker;
import com.dalvino.helper.jump.JumpHelper;
import com.dalvino.provider.dal.util.StringUtil;
import com.dalvino.provider.dal.net.http.response.CustomResponse;

import java.util.ArrayList;
import java.util.List;

public class RankBlockView extends XLinearLayout implements View.OnClickListener, View.OnTouchListener {


    private CustomResponse.TypeBean typeBean;
    private TextView titleView;
    private TextView moreView;
    private AppRankBean rankBean;
    /**
     * Rows in build order: index 0 top, 1 and 2 normal, 3 more; refreshItems indexes this list by
     * rank position.
     */
    private List<RelativeLayout> itemViews = new ArrayList<>();
    /**
     * row and page are saved by bind and used only in statistics positions and to pick per-page
     * colours.
     */
    private int row;
    private int page;
    /**
     * Badge drawables by rank: index 0 for the top row, 1 and 2 for the normal rows.
     */
    private static final int[] goldBadgeRes = {
            R.drawable.t_1,
            R.drawable.t_2,
            R.drawable.t_3
    };

    /**
     * Top-row background, chosen by page % 6 in refreshItems; kept the same length as itemBgColors
     * so both wrap together.
     */
    private static final int[] itemBgRes = {
            R.drawable.jp_list_yinying_bj,
            R.drawable.jp_list_youxi_bj,
            R.drawable.jp_list_yingyong_bj,
            R.drawable.jp_list_bg_4,
            R.drawable.jp_list_bg_5,
            R.drawable.jp_list_bg_6,
    };

    /**
     * Card colour for page % 6; page 7, for example, uses index 1.
     */
    private static final int[] itemBgColors = {
            0xFF0989FF,
            0xFFF37A02,
            0xFF4BC304,
            0xFFE3416B,
            0xFF9527EB,
            0xFF27A8B2,
    };

    private ExposureTracker exposure;

    public RankBlockView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        initChildren(context);

        // Same tracker setup as the app tiles; one exposure sends up to three item events plus one
        // for the "more" row.
        exposure = new ExposureTracker(this)
                .setThreshold(0.5f)
                .setDelay(1000)
                .setListener(new ExposureListener() {
                    @Override
                    public void onExposed() {
                        // Nothing is reported until bind has supplied both beans.
                        if (typeBean == null || rankBean == null) return;

                        // Caps at the three visible rows, so a list with one item reports one item
                        // event.
                        int to = Math.min(3, rankBean.getItems().size());
                        for (int i = 0; i < to; i++) {
                            AppRankBean.AppRank item = rankBean.getItems().get(i);

                            StatisticsReporter.reportEvent(
                                    "dbsc_home_nav",
                                    "show",
                                    System.currentTimeMillis(),
                                    StatisticsReporter.slideContentParams(
                                            typeBean.getNavName(),
                                            typeBean.getModelId(),
                                            typeBean.getModelName(),
                                            rankBean.getTitle(),
                                            String.valueOf(row),
                                            String.valueOf(page * 4 + i),
                                            String.valueOf(0),
                                            item.isInstalled() ? "0" : "1",
                                            item.getAppid(),
                                            item.getPackname(),
                                            item.getApptitle(),
                                            "1"
                                    )
                            );
                        }

                        // The "more" row always takes the fourth slot of the page, page * 4 + 3,
                        // with empty app fields and "1" where the item events carry the install
                        // flag.
                        StatisticsReporter.reportEvent(
                                "dbsc_home_nav",
                                "show",
                                System.currentTimeMillis(),
                                StatisticsReporter.slideContentParams(
                                        typeBean.getNavName(),
                                        typeBean.getModelId(),
                                        typeBean.getModelName(),
                                        rankBean.getTitle(),
                                        String.valueOf(row),
                                        String.valueOf(page * 4 + 3),
                                        String.valueOf(0),
                                        String.valueOf(1),
                                        "",
                                        "更多排行",
                                        "",
                                        "0"
                                )
                        );
                    }
                });

    }

    /**
     * Build order sets the vertical order: top, normal 1, divider, normal 2, divider, more.
     */
    private void initChildren(Context context) {
        addTopItem(context);

        for (int i = 1; i <= 2; i++) {
            addNormalItem(context, i);
            View divider = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ScaleUtils.scaleWidth(480),
                    ScaleUtils.scaleHeight(1));
            divider.setBackgroundColor(0x66000000);
            addView(divider, lp);
        }

        addMoreItem(context);
    }

    private void addTopItem(Context context) {
        // Inflated with no parent and then added through addView with explicit scaled size, so the
        // layout file's own root size is replaced.
        XRelativeLayout topItemPanel = (XRelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_top_item_first, null);
        ImageView icon = topItemPanel.findViewById(R.id.activity_top_item_first_icon);
        topItemPanel.updateViewLayout(icon,
                LayoutUtils.createParams(
                        32, 81, 132, 132, true));
        TextView topItemLabel = topItemPanel.findViewById(R.id.activity_top_item_first_label);
        topItemLabel.setTextSize(ScaleUtils.scaleText(32));
        topItemPanel.updateViewLayout(topItemLabel,
                LayoutUtils.createParams(
                        184, 127, 210, 40, false));

        ImageView goldV = topItemPanel.findViewById(R.id.activity_top_item_first_gold);
        goldV.setBackgroundResource(goldBadgeRes[0]);
        topItemPanel.updateViewLayout(goldV,
                LayoutUtils.createParams(
                        401, 100, 47, 69, false));

        // The crown TextView doubles as the card title; bind writes the rank title into it.
        titleView = topItemPanel.findViewById(R.id.activity_top_item_first_crown);
        Drawable drawable = getResources().getDrawable(R.drawable.rank_crown_icon);
        // setCompoundDrawables needs explicit bounds, without which the crown would not be drawn
        // at a size.
        drawable.setBounds(0, 0, ScaleUtils.scaleWidth(54), ScaleUtils.scaleWidth(33));
        titleView.setCompoundDrawables(drawable, null, null, null);
        titleView.setCompoundDrawablePadding(ScaleUtils.scaleWidth(12));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.scaleSp(38));
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        topItemPanel.updateViewLayout(titleView,
                LayoutUtils.createParams(
                        32, 15, 360, 48, false));

        addView(topItemPanel, new LayoutParams(ScaleUtils.scaleWidth(480), ScaleUtils.scaleHeight(240)));
        topItemPanel.setOnClickListener(this);
        topItemPanel.setOnTouchListener(this);
        topItemPanel.setFocusable(true);
        topItemPanel.setFocusableInTouchMode(true);
        // Id 1 maps to position 0 in onClick; normal rows take 2 and 3 and the more row takes 4,
        // and onClick relies on this mapping.
        topItemPanel.setId(1);
        topItemPanel.setTag("jinpin_RankTOP");
        itemViews.add(topItemPanel);

    }

    private void addNormalItem(Context context, int position) {
        XRelativeLayout normalItem = (XRelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_top_item_normal, null);
        ImageView icon = normalItem.findViewById(R.id.activity_top_item_normal_icon);
        normalItem.updateViewLayout(icon,
                LayoutUtils.createParams(
                        32, 14, 90, 90, true));
        TextView topItemLabel = normalItem.findViewById(R.id.activity_top_item_normal_label);
        topItemLabel.setTextSize(ScaleUtils.scaleText(32));
        normalItem.updateViewLayout(topItemLabel,
                LayoutUtils.createParams(
                        140, 0, 240, -2, false));

        ImageView goldV = normalItem.findViewById(R.id.activity_top_item_normal_gold);
        // position is 1 or 2 here, so this picks badge 1 or 2; refreshItems sets the badge again
        // by rank.
        goldV.setBackgroundResource(goldBadgeRes[position % 6]);
        normalItem.updateViewLayout(goldV,
                LayoutUtils.createParams(
                        401, 28, 47, 69, false));

        addView(normalItem, new LayoutParams(ScaleUtils.scaleWidth(480), ScaleUtils.scaleHeight(120)));
        normalItem.setOnClickListener(this);
        normalItem.setOnTouchListener(this);
        normalItem.setId(1 + position);
        normalItem.setFocusable(true);
        normalItem.setFocusableInTouchMode(true);
        normalItem.setTag("jinpin_Rank");
        itemViews.add(normalItem);
    }

    private void addMoreItem(Context context) {
        XRelativeLayout moreItem = (XRelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_top_item_more, null);
        moreView = moreItem.findViewById(R.id.activity_top_item_more_text);
        moreView.setTextSize(ScaleUtils.scaleText(32));
        moreView.setText("更多排行");
        addView(moreItem, new LayoutParams(ScaleUtils.scaleWidth(480), ScaleUtils.scaleHeight(70)));
        moreItem.setOnClickListener(this);
        moreItem.setOnTouchListener(this);
        moreItem.setId(4);
        moreItem.setFocusable(true);
        moreItem.setFocusableInTouchMode(true);
        moreItem.setTag("jinpin_RankMore");
        itemViews.add(moreItem);
    }

    /**
     * Must run before clicks are useful: handleItemClick reads rankBean and typeBean. rankBean
     * must be non-null here, as its title and items are read at once.
     */
    public void bind(CustomResponse.TypeBean typeBean, int row, int page, AppRankBean rankBean) {
        this.row = row;
        this.typeBean = typeBean;
        this.rankBean = rankBean;
        this.page = page;

        // Two layers: the page colour, then a dark translucent round rect of the same radius drawn
        // over it to dim it.
        Drawable colorLayer = DrawableUtils.roundRect(itemBgColors[page % 6], ScaleUtils.scaleSp(18));
        Drawable dimLayer = DrawableUtils.roundRect(0x33000000, ScaleUtils.scaleSp(18));
        setBackgroundDrawable(new LayerDrawable(new Drawable[]{colorLayer, dimLayer}));

        titleView.setText(rankBean.getTitle());

        // Keeps the built-in "more" label when the bean gives no more-title.
        if (!StringUtil.isEmpty(rankBean.getMoreTitle())) {
            moreView.setText(rankBean.getMoreTitle());
        }

        refreshItems(page, rankBean);
    }

    /**
     * Only rows with data are touched: with two items the second normal row keeps whatever it
     * showed before. Null titles or icons also leave the old text or image.
     */
    private void refreshItems(int page, AppRankBean rankBean) {
        int to = Math.min(3, rankBean.getItems().size());
        for (int i = 0; i < to; i++) {

            AppRankBean.AppRank item = rankBean.getItems().get(i);
            if (i == 0) {
                // Only the top row gets the per-page background; the normal rows keep the card
                // background.
                itemViews.get(0).setBackgroundResource(itemBgRes[page % 6]);
                TextView topItemLabel = itemViews.get(0).findViewById(R.id.activity_top_item_first_label);
                ImageView iconView = itemViews.get(0).findViewById(R.id.activity_top_item_first_icon);

                if (item.getApptitle() != null) {
                    topItemLabel.setText(item.getApptitle());
                }

                if (item.getAppico() != null) {
                    ImageLoader.load(item.getAppico(), iconView);
                }
            } else {
                ImageView iconView = itemViews.get(i).findViewById(R.id.activity_top_item_normal_icon);
                TextView topItemLabel = itemViews.get(i).findViewById(R.id.activity_top_item_normal_label);
                ImageView goldV = itemViews.get(i).findViewById(R.id.activity_top_item_normal_gold);
                // Badge matches rank i, so after a reorder the badges still read 2 and 3 from the
                // top.
                goldV.setBackgroundResource(goldBadgeRes[i]);

                if (item.getApptitle() != null) {
                    topItemLabel.setText(item.getApptitle());
                }

                if (item.getAppico() != null) {
                    ImageLoader.load(item.getAppico(), iconView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids 1..4 become positions 0..3; 0..2 are ranked items and 3 is the more row.
        handleItemClick(v.getId() - 1);
    }

    private void handleItemClick(int position) {

        // Any Exception thrown while handling a click is caught below and discarded, so nothing
        // propagates to the touch or click dispatcher.
        try {
            if (position < 3) {
                // A position past the end of a short list, such as the third row with two items,
                // does nothing.
                if (rankBean.getItems() == null || position >= rankBean.getItems().size()) return;
                AppRankBean.AppRank item = rankBean.getItems().get(position);

                if (item.getJumpConfig() != null) {
                    JumpHelper.jump(getContext(), item.getJumpConfig(), item, "20", typeBean.getNavName() + "#" + typeBean.getModelName());
                } else {
                    // Without a jump config the detail URL is the item's view, or DETAIL_APP plus
                    // the app id when that is empty.
                    String url = item.getView();
                    ActivityLauncher.openDetailWithPageFrom(
                            TextUtils.isEmpty(url) ? URLs.DETAIL_APP + item.getAppid() : url,
                            "1",
                            typeBean.getNavName() + "#" + typeBean.getModelName(),
                            false, getContext(), null);
                }

                // Navigation above already read typeBean's names, so this check only guards the
                // report itself.
                if (typeBean != null) {
                    StatisticsReporter.reportEvent(
                            "dbsc_home_nav",
                            "click",
                            System.currentTimeMillis(),
                            StatisticsReporter.slideContentParams(
                                    typeBean.getNavName(),
                                    typeBean.getModelId(),
                                    typeBean.getModelName(),
                                    rankBean.getTitle(),
                                    String.valueOf(row),
                                    String.valueOf(page * 4 + position),
                                    String.valueOf(0),
                                    item.isInstalled() ? "0" : "1",
                                    item.getAppid(),
                                    item.getPackname(),
                                    item.getApptitle(),
                                    "1"
                            )
                    );
                }

                // Counting runs only for items with a positive open_num whose package is
                // installed; each such click raises click_num by one and reports to the server.
                if (item.getOpen_num() > 0 && PackageUtils.isPackageInstalled(getContext(), item.getPackname())) {
                    item.setClick_num(item.getClick_num() + 1);
                    ServerApi.reportRankAppClick("itemClick-" + item.getAppid(), item.getAppid(), item.getPackname(), null);
                    // Once click_num reaches open_num the item is moved to the end of the list and
                    // the rows redrawn, so the next items move up. Example open_num 2: the second
                    // click moves it, and with four items the fourth becomes the third row.
                    if (item.getClick_num() >= item.getOpen_num()) {
                        rankBean.getItems().remove(item);
                        rankBean.getItems().add(item);
                        refreshItems(page, rankBean);
                    }
                }

            } else {
                // Type ids 1, 2 and 7 each send their own event; any other id sends none here but
                // still opens the list below.
                switch (String.valueOf(rankBean.getTypeid())) {
                    case "1":
                        CurrentActivity.onEvent("rank_game_more");
                        break;
                    case "2":
                        CurrentActivity.onEvent("rank_app_more");
                        break;
                    case "7":
                        CurrentActivity.onEvent("rank_video_more");
                        break;
                }

                // Opens the full list for this rank type, passing the type id as a string and the
                // rank title.
                ActivityLauncher.startTopList(
                        CurrentActivity.getInstance(),
                        String.valueOf(rankBean.getTypeid()),
                        rankBean.getTitle(),
                        true,
                        false
                );

                // Same "more" report as in the exposure callback, with the "click" action.
                if (typeBean != null) {
                    StatisticsReporter.reportEvent(
                            "dbsc_home_nav",
                            "click",
                            System.currentTimeMillis(),
                            StatisticsReporter.slideContentParams(
                                    typeBean.getNavName(),
                                    typeBean.getModelId(),
                                    typeBean.getModelName(),
                                    rankBean.getTitle(),
                                    String.valueOf(row),
                                    String.valueOf(page * 4 + 3),
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    "",
                                    "更多排行",
                                    "",
                                    "0"
                            )
                    );
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * These four overrides forward the window lifecycle into the tracker, as in the app tile.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposure.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposure.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        exposure.onFocusChanged(hasWindowFocus);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        exposure.onVisibilityChanged(isVisible);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onClick(v);
                break;
        }
        return true;
    }
}
