/*
 * Draws one update-list row on a rounded background: app icon, marquee name, star score, and a
 * lower area that shows either a version/size/date info row or a progress bar with status text.
 * Every child is created once in the constructor at fixed coordinates and is later changed only
 * through the setters, which UpdateAppContainer calls. setProgressBarShow keeps the bar and the
 * info row mutually exclusive, because both sit in the same lower band. The status text has two
 * colours: grey through setDownStatusTxt, and green, matching the bar's fill, through
 * setProgressBarStatus.
 */
package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;
import com.dalvino.widget.StarRatingBar;


/**
 * 更新列表子项
 */
public class UpdateItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView appNameView;
    private StarRatingBar scoreView;
    private TextView versionView;
    private TextView sizeView;
    private TextView dateView;
    private TextView statusView;
    private PureColorRoundRectProgressBar progressBar;
    private ImageView arrowView;

    /**
     * Groups version, size and date horizontally so they can be hidden together when the progress
     * bar is shown.
     */
    private LinearLayout infoLayout;//版本信息 大小 日期等

    public UpdateItemView(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        // 背景
        RoundedLabelView backLayer = new RoundedLabelView(getContext());
        backLayer.setCornerR(18);
        backLayer.setBackColor(0xFF343A8D);
        // Added first so it is drawn beneath every later child.
        addView(backLayer, LayoutUtils.createParams(0, 0, -2, -2, false));

        // icon
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iconView, LayoutUtils.createParams(30, 27, 150, 150, false));

        // appNameView
        appNameView = new TextView(getContext());
        addView(appNameView, LayoutUtils.createParams(220, 36, 500, -1, false));
        appNameView.setTextColor(0xFFFFFFFF);
        appNameView.setTextSize(ScaleUtils.scaleTextSize(38));
        appNameView.setSingleLine(true);
        // A repeat limit of -1 makes the marquee repeat indefinitely whenever it runs.
        appNameView.setMarqueeRepeatLimit(-1);
        appNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // 评分
        scoreView = new StarRatingBar(getContext(), 5, 2
                , R.drawable.star_full, R.drawable.star_empty, 66, 66, -25, false);
        // Starts at zero until setPfen supplies a score.
        scoreView.setScore(0.0f);
        addView(scoreView,LayoutUtils.createParams(216-12,64+12,330,66,false));

        // 进度条
        progressBar = new PureColorRoundRectProgressBar(getContext());
        progressBar.setBackColor(0xFF121448);
        progressBar.setFrontColor(0xFF15DA92);
        progressBar.setCornerR(5);
        progressBar.setProgress(0, 100);
        // The bar at y 154 overlaps the info row added at y 142, which is why setProgressBarShow
        // never shows both.
        addView(progressBar, LayoutUtils.createParams(220, 154, 560, 14, false));

        // 进度文字 状态文字
        statusView = new TextView(getContext());
        // Text is aligned to the bottom-right of its 240-wide box starting at 534, so it ends at
        // 774, close to the bar's right end at 220 + 560 = 780.
        statusView.setGravity(Gravity.END | Gravity.BOTTOM);
        statusView.setTextSize(ScaleUtils.scaleTextSize(26));
        addView(statusView, LayoutUtils.createParams(600 - 66, 86 + 10, 240, -1, false));

        // 版本信息 大小 日期等
        infoLayout = new LinearLayout(getContext());
        addView(infoLayout, LayoutUtils.createParams(220, 142, -1, -1));

        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 版本
        versionView = new TextView(getContext());
        versionView.setTextSize(ScaleUtils.scaleTextSize(26));
        versionView.setGravity(Gravity.TOP);
        versionView.setTextColor(0x7FE4E4E9);
        // Long version strings are cut with an ellipsis after about 8 ems so that size and date
        // stay in the row.
        versionView.setMaxEms(8);
        versionView.setSingleLine(true);
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(versionView, versionParams);

        // 大小
        sizeView = new TextView(getContext());
        sizeView.setTextSize(ScaleUtils.scaleTextSize(26));
        sizeView.setGravity(Gravity.TOP);
        sizeView.setTextColor(0x7FE4E4E9);
        LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Size and date each get a scaled left margin of 48 to separate the three fields.
        sizeParams.setMargins(ScaleUtils.scaleWidth(48), 0, 0, 0);
        infoLayout.addView(sizeView, sizeParams);

        // 日期
        dateView = new TextView(getContext());
        dateView.setTextSize(ScaleUtils.scaleTextSize(28));
        dateView.setGravity(Gravity.TOP);
        dateView.setTextColor(0x7FE4E4E9);
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateParams.setMargins(ScaleUtils.scaleWidth(48), 0, 0, 0);
        infoLayout.addView(dateView, dateParams);

        arrowView = new ImageView(getContext());
        arrowView.setBackgroundResource(R.drawable.gengxin_arrow);
        // Hidden until setDetailIcoShow(true).
        arrowView.setVisibility(GONE);
        addView(arrowView, LayoutUtils.createParams(792, 86, 20, 32, false));
    }

    /**
     * 设置app图标
     */
    public void setIcon(String iconUrl) {
        if (iconView != null) {
            // R.drawable.avatar_default_small is passed to ImageLoader as the default image for
            // this URL.
            ImageLoader.loadImage(iconUrl, iconView, R.drawable.avatar_default_small);
        }
    }

    /**
     * 设置app名称
     */
    public void setAppNameText(String appNameText) {
        if (appNameView != null) {
            appNameView.setText(appNameText);
        }
    }

    public void setPfen(float pfen) {
        if (scoreView != null) {
            scoreView.setScore(pfen);
        }
    }

    /**
     * 设置版本信息
     */
    public void setVersionText(String versionValue) {
        if (versionView != null) {
            versionView.setText(versionValue);
        }
    }

    /**
     * 设置app大小
     */
    public void setSizeText(String sizeValue) {
        if (sizeView != null) {
            sizeView.setText(sizeValue);
        }
    }

    /**
     * 设置最近更新日期
     */
    public void setUpdateDate(String dateValue) {
        if (dateView != null) {
            dateView.setText(dateValue);
        }
    }

    /**
     * 是否显示进度条
     */
    public void setProgressBarShow(boolean isShow) {
        // Shows exactly one of the progress bar and the info row; true shows the bar.
        progressBar.setVisibility(isShow ? VISIBLE : GONE);
        infoLayout.setVisibility(!isShow ? VISIBLE : GONE);
    }

    /**
     * 设置进度条当前进度 进度条UI状态
     */
    public void setProgress(float rate, float maxProgress) {
        // A zero maximum, such as a DownloadEntry whose totalLength is still 0, is replaced by 0
        // of 100 instead of being passed to the bar.
        if (maxProgress == 0) {
            progressBar.setProgress(0, 100);
        } else {
            progressBar.setProgress(rate, maxProgress);
        }
    }


    /**
     * 显示详情箭头
     */
    public void setDetailIcoShow(boolean isShow) {
        arrowView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 显示下载状态文字
     */
    public void setDownStatusTxt(String status) {
        // Grey marks plain status words such as waiting or paused.
        statusView.setTextColor(0xFF9C9EBF);
        statusView.setText(status);
    }

    /**
     * 显示更新状态文字
     */
    public void setProgressBarStatus(String status) {
        // Green, the same colour as the bar's fill, marks the percentage text.
        statusView.setTextColor(0xFF15DA92);
        statusView.setText(status);
    }
}
