/*
 * A list tile that shows one app from a CustomResponse.ItemBean: its title, a description, a
 * five-star rating and an icon, plus an optional installed tag. setData binds a bean, and both the
 * exposure callback and onClick read that stored bean back to build the same statistics
 * parameters. The tile reports a "show" event once its ExposureTracker fires and a "click" event
 * after opening either the bean's jump config or a detail page. The window lifecycle overrides
 * feed attach, focus and visibility changes into the tracker, so start and stop follow the view's
 * time in a window.
 */
package com.dalvino.jingpin;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.ImageLoader;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.api.URLs;
import com.dalvino.base.appinfo.AppInfo;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.exposure.ExposureListener;
import com.dalvino.exposure.ExposureTracker;
import com.dalvino.helper.jump.JumpHelper;
import com.dalvino.provider.dal.net.http.response.CustomResponse;

public class AppTypeItemView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, CustomItemView {


    private TextView nameView;
    private TextView descView;
    private TextView tagView;
    private FitImageView iconView;
    private LinearLayout starsLayout;
    /**
     * Set by setData before the AppInfo null check, so a bean without info is stored, but onClick
     * and the exposure callback then return early on that null info.
     */
    private CustomResponse.ItemBean itemBean;
    /**
     * Built once in the constructor and driven only by the lifecycle overrides at the end of the
     * class.
     */
    private ExposureTracker exposure;

    public AppTypeItemView(Context context) {
        super(context);
        // Focusable in touch mode too, so a key-driven click can reach onClick as well as a touch.
        setFocusable(true);
        setFocusableInTouchMode(true);
        initView();

        // Tracker tuned with threshold 0.5 and delay 1000; the listener below is the only place a
        // "show" event is sent from this tile.
        exposure = new ExposureTracker(this)
                .setThreshold(0.5f)
                .setDelay(1000)
                .setListener(new ExposureListener() {
                    @Override
                    public void onExposed() {
                        // The callback can fire before any bean is bound, and also for a bean
                        // whose info is null, so both cases send nothing.
                        if (itemBean != null) {
                            AppInfo appInfo = itemBean.getInfo();
                            if (appInfo == null) return;

                            // Uses the same parameter order as the click report in onClick; the
                            // installed check maps an installed package to "0" and a missing one
                            // to "1".
                            StatisticsReporter.reportEvent(
                                    "dbsc_home_nav",
                                    "show",
                                    System.currentTimeMillis(),
                                    StatisticsReporter.slideContentParams(
                                            itemBean.getNavName(),
                                            itemBean.getModelId(),
                                            itemBean.getModelName(),
                                            null,
                                            String.valueOf(itemBean.getRow()),
                                            String.valueOf(itemBean.getPosition()),
                                            String.valueOf(0),
                                            PackageUtils.isPackageInstalled(getContext(), appInfo.getPackname()) ? "0" : "1",
                                            appInfo.getAppid(),
                                            appInfo.getPackname(),
                                            appInfo.getApptitle(),
                                            "1"
                                    )
                            );
                        }
                    }
                });

    }

    private void initView() {
        inflate(getContext(), R.layout.three_app_type_view, this);

        iconView = findViewById(R.id.type_three_two_icon);
        nameView = findViewById(R.id.type_three_two_appname);
        starsLayout = findViewById(R.id.type_three_two_appstars);
        descView = findViewById(R.id.type_three_two_desc);
        tagView = findViewById(R.id.type_three_two_tag);

        setOnClickListener(this);
        setOnTouchListener(this);
    }


    /**
     * A null bean only swaps in the placeholder background and returns, leaving the earlier bean
     * and texts untouched; a non-null bean gets the rounded translucent background even when its
     * info is null.
     */
    public void setData(CustomResponse.ItemBean bean) {
        if (bean == null) {
            setBackgroundResource(R.drawable.discover_type_32);
            return;
        }

        setBackgroundDrawable(DrawableUtils.roundRect(0x25FFFFFF, ScaleUtils.scaleSp(18)));

        this.itemBean = bean;
        AppInfo appInfo = bean.getInfo();

        if (appInfo == null) return;

        nameView.setText(bean.getTitle());
        // The bean's own description wins; the app's description is used only when the bean's is
        // null or empty.
        if (!TextUtils.isEmpty(bean.getDesc())) {
            descView.setText(bean.getDesc());
        } else {
            descView.setText(appInfo.getDesc());
        }

        fillStars(starsLayout, appInfo.getScore());

        // Loads through the application instance rather than the view's context, with the same
        // placeholder drawable used for the empty background.
        ImageLoader.with(DalsaRiaStoreApplication.getInstance()).load(appInfo.getAppico())
                .placeholder(R.drawable.discover_type_32).into(iconView);
    }

    /**
     * Maps a score on a ten-point scale to five stars, rebuilding all star views on each call.
     * Example score 7: 7/2 = 3 gives three liebiao_star1, star 4 matches (7+1)/2 = 4 with an odd
     * score so it gets liebiao_star3, and star 5 gets liebiao_star2; score 10 gives five star1,
     * score 0 gives five star2.
     */
    private void fillStars(LinearLayout layout, int score) {
        layout.removeAllViews();
        LinearLayout.LayoutParams params;
        for (int i = 1; i <= 5; i++) {
            params = new LinearLayout.LayoutParams(ScaleUtils.scaleWidth(21), ScaleUtils.scaleWidth(21));
            params.setMargins(0, 0, ScaleUtils.scaleX(6), 0);
            ImageView star = new ImageView(getContext());

            if (score / 2 >= i) {
                star.setBackgroundResource(R.drawable.liebiao_star1);
            } else if (score % 2 == 0 || (score + 1) / 2 != i) {
                star.setBackgroundResource(R.drawable.liebiao_star2);
            } else {
                star.setBackgroundResource(R.drawable.liebiao_star3);
            }
            star.setScaleType(ImageView.ScaleType.FIT_XY);
            star.setLayoutParams(params);
            layout.addView(star);
        }
    }


    /**
     * The not-installed branch hides the tag, so its text and background only matter if something
     * later makes it visible again.
     */
    public void setRightTag(boolean isInstalled) {
        if (isInstalled) {
            tagView.setVisibility(VISIBLE);
            tagView.setBackgroundResource(R.drawable.canteen_app_nor_tag_bg);
            tagView.setText("已安装");
        } else {
            tagView.setVisibility(GONE);
            tagView.setText("未安装");
            tagView.setBackgroundResource(R.drawable.discover_tag_install_bg);
        }
    }

    public CustomResponse.ItemBean getDataBean(){
        return itemBean;
    }

    @Override
    public void onClick(View v) {
        if (itemBean == null) return;
        AppInfo appInfo = itemBean.getInfo();
        if (appInfo ==null) return;

        // A jump config takes priority; without one a detail page opens, with navName#modelName
        // passed as the page source in both cases.
        if (itemBean.getJumpConfig() != null) {
            JumpHelper.jump(getContext(), itemBean.getJumpConfig(), itemBean.getInfo(), "20", itemBean.getNavName() + "#" + itemBean.getModelName());
        } else {
            String url = itemBean.getView();
            ActivityLauncher.openDetailWithPageFrom(
                    TextUtils.isEmpty(url) ? (TextUtils.isEmpty(appInfo.getView()) ? URLs.DETAIL_APP + appInfo.getAppid() : appInfo.getView()) : url,
                    "1",
                    itemBean.getNavName() + "#" + itemBean.getModelName(),
                    false, CurrentActivity.getInstance(), null);
        }

        // Sent after navigation starts, with the same fields as the exposure report but the
        // "click" action.
        StatisticsReporter.reportEvent(
                "dbsc_home_nav",
                "click",
                System.currentTimeMillis(),
                StatisticsReporter.slideContentParams(
                        itemBean.getNavName(),
                        itemBean.getModelId(),
                        itemBean.getModelName(),
                        null,
                        String.valueOf(itemBean.getRow()),
                        String.valueOf(itemBean.getPosition()),
                        String.valueOf(0),
                        PackageUtils.isPackageInstalled(getContext(), appInfo.getPackname()) ? "0" : "1",
                        appInfo.getAppid(),
                        appInfo.getPackname(),
                        appInfo.getApptitle(),
                        "1"
                )
        );
    }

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
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onClick(v);
                break;
        }
        return true;
    }
}
