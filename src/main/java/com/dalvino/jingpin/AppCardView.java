/*
 * Focusable card that shows one app from a CustomResponse.ItemBean: its icon, title, star rating,
 * description and first screenshot. setData fills the views. A click or touch release opens either
 * the item's jump target or an app detail page, then reports a "click" statistic. An
 * ExposureTracker, configured with threshold 0.5 and delay 1000, reports a "show" statistic
 * through its listener. The attach, detach, window-focus and visibility callbacks forward to that
 * tracker.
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

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.ImageLoader;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.api.URLs;
import com.dalvino.base.appinfo.AppInfo;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.config.glide.RoundedCornersTransformation;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.exposure.ExposureListener;
import com.dalvino.exposure.ExposureTracker;
import com.dalvino.helper.jump.JumpHelper;
import com.dalvino.provider.dal.net.http.response.CustomResponse;

import java.util.List;

public class AppCardView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, CustomItemView {

    private FitImageView icon;//应用图标
    private TextView nameText;//应用名称
    private LinearLayout starsLayout; //应用评分(星级)
    private TextView descText; //应用描述
    private FitImageView descImage; //截图

    /**
     * Stays null until setData gets a non-null item; it is kept even when the item has no AppInfo,
     * so click and exposure then stop at their own info check.
     */
    private CustomResponse.ItemBean itemData;

    private ExposureTracker focusHelper;

    public AppCardView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initViews();

        //曝光回调，上报展示统计
        focusHelper = new ExposureTracker(this).setThreshold(0.5f).setDelay(1000).setListener(new ExposureListener() {
            @Override
            public void onExposed() {

                if (itemData!=null){
                    AppInfo info = itemData.getInfo();
                    if (info==null){
                        return;
                    }

                    StatisticsReporter.reportEvent("dbsc_home_nav", "show", System.currentTimeMillis()
                            , StatisticsReporter.slideContentParams( itemData.getNavName()
                                    , itemData.getModelId()
                                    , itemData.getModelName()
                                    , null
                                    , String.valueOf(itemData.getRow())
                                    , String.valueOf(itemData.getPosition())
                                    , String.valueOf(0)
                                    , isAppInstalled(info.getPackname()) ? "0" : "1"
                                    , info.getAppid()
                                    , info.getPackname()
                                    , info.getApptitle()
                                    ,"1"));
                }

            }
        });
    }

    private void initViews() {
        inflate(getContext(), R.layout.two_app_type_view, this);
        icon = findViewById(R.id.type_three_two_icon);
        nameText = findViewById(R.id.type_three_two_appname);
        starsLayout = findViewById(R.id.type_three_two_appstars);
        descText = findViewById(R.id.type_three_two_desc);
        descImage = findViewById(R.id.type_desc_img);

        setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * A null item only sets the placeholder background; the previous itemData and view contents
     * are left as they were.
     */
    public void setData(CustomResponse.ItemBean itemBean) {
        if (itemBean == null) {
            setBackgroundResource(R.drawable.discover_type_32);
            return;
        }
        // Translucent white rounded rectangle (alpha 0x25), with a corner radius scaled from 18.
        setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0x25FFFFFF, ScaleUtils.scaleX(18)));

        itemData = itemBean;

        //需要应用信息
        AppInfo info = itemBean.getInfo();
        if (info == null) {
            return;
        }

        nameText.setText(itemBean.getTitle());
        // The item's own description takes priority; the app's description is used only when it is
        // empty.
        if (!TextUtils.isEmpty(itemBean.getDesc())) {
            descText.setText(itemBean.getDesc());
        } else {
            descText.setText(info.getDesc());//需要应用描述
        }


        showStars(starsLayout, info.getScore()); //需要应用评分

        ImageLoader.with(DalsaRiaStoreApplication.getInstance()).load(info.getAppico()).placeholder(R.drawable.discover_type_32).into(icon); //需要应用图标

        loadPictures(itemBean.getPics()); //需要图片

    }


    private boolean isAppInstalled(String pkgName) {
        return PackageUtils.isPackageInstalled(getContext(), pkgName);
    }

    /**
     * Only the first picture is loaded; a null or empty list leaves descImage unchanged.
     */
    private void loadPictures(List<String> pictures) {

        if (pictures == null || pictures.size() == 0) return;

        ImageLoader.with(DalsaRiaStoreApplication.getInstance())
                .applyDefaultRequestOptions(new RequestOptions().set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888))
                .load(pictures.get(0)).priority(Priority.LOW)
                .transform(new RoundedCornersTransformation(ScaleUtils.scaleX(8)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(descImage);

    }

    /**
     * Turns a score on a 0–10 scale into five stars, each full, half or empty, rebuilding the row
     * each time. For score 7: 7/2 = 3 gives three full stars. Since 7 is odd and (7+1)/2 = 4, star
     * 4 is half and star 5 is empty. Score 10 gives five full stars, and 0 gives five empty ones.
     */
    private void showStars(LinearLayout starsLayout, int score) {

        starsLayout.removeAllViews();

        for (int i = 1; i <= 5; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScaleUtils.scaleSize(21), ScaleUtils.scaleSize(21));
            param.setMargins(0, 0, ScaleUtils.scaleX(6), 0);
            ImageView star = new ImageView(getContext());
            if (score / 2 >= i) {
                star.setBackgroundResource(R.drawable.liebiao_star1);
            } else if ((score % 2 != 0) && (score + 1) / 2 == i) {
                star.setBackgroundResource(R.drawable.liebiao_star3);
            } else {
                star.setBackgroundResource(R.drawable.liebiao_star2);
            }
            star.setScaleType(ImageView.ScaleType.FIT_XY);
            star.setLayoutParams(param);
            starsLayout.addView(star);
        }
    }

    public CustomResponse.ItemBean getDataBean() {
        return itemData;
    }


    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }

        AppInfo info = itemData.getInfo();
        if (info == null) {
            return;
        }


        // A jump config takes priority. Otherwise the item's view is used, then the app's view,
        // then the detail URL built from the app id. The page source is passed as
        // navName#modelName.
        if (itemData.getJumpConfig() != null) {
            JumpHelper.jump(getContext(), itemData.getJumpConfig(), itemData.getInfo(), "20", itemData.getNavName() + "#" + itemData.getModelName());
        } else {
            String view = itemData.getView();
            if (TextUtils.isEmpty(view))
                view = info.getView();
            ActivityLauncher.openDetailWithPageFrom(TextUtils.isEmpty(view) ? URLs.DETAIL_APP + info.getAppid() : view, "1", itemData.getNavName() + "#" + itemData.getModelName(), false, CurrentActivity.getInstance(), null);
        }


        // The click is reported after either navigation branch.
        StatisticsReporter.reportEvent("dbsc_home_nav", "click", System.currentTimeMillis()
                , StatisticsReporter.slideContentParams( itemData.getNavName()
                        , itemData.getModelId()
                        , itemData.getModelName()
                        , null
                        , String.valueOf(itemData.getRow())
                        , String.valueOf(itemData.getPosition())
                        , String.valueOf(0)
                        , isAppInstalled(info.getPackname()) ? "0" : "1"
                        , info.getAppid()
                        , info.getPackname()
                        , info.getApptitle()
                        ,"1"));

    }

    /**
     * Every touch is consumed, so touch clicks come only through ACTION_UP here, once each; key
     * presses still reach onClick through the normal click listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onClick(v);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker is started on attach and stopped on detach, so it runs only while the card
        // is in a window.
        focusHelper.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        focusHelper.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        focusHelper.onFocusChanged(hasWindowFocus);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        focusHelper.onVisibilityChanged(isVisible);
    }
}
