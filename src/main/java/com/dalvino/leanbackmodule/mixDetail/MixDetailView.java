/*
 * Builds the header block of an app detail page and then exposes hooks for a controller to drive
 * it. The constructor picks a 344- or 740-unit content height from style, places every child at
 * absolute coordinates on a 1920-wide design grid through LayoutUtils and ScaleUtils, and ends by
 * calling bindDetail to fill texts, tags, rating and images. contentHeight and the presence of
 * vipBuyButton are shared layout state. initVipViews must run before the history, cache and
 * evaluate buttons are placed, because their x positions depend on whether vipBuyButton exists.
 * After construction, callers update the download button's text and progress, toggle focus and
 * visibility, and animate the view's height with setExpanded.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.utils.PackageUtils;
import base.utils.TypeConvertUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.CanteenMissionManager;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.dalvino.widget.StarRatingBar;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A layout whose children are all positioned by design-unit coordinates; the view's own height is
 * contentHeight plus MixDetailSizes.heightSmall, and setExpanded grows it further.
 */
public class MixDetailView extends MixBaseLayout {
    private View gradientTopView, gradientBottomView;
    private View vipBuyButton;
    private PureColorRoundRectProgressBar downloadButton, historyButton, cacheClearButton, seniorSettingButton, evaluateButton;
    private ImageView topImageView, iconView, backgroundImage;
    /**
     * Maps tag keys 0 to 5 to their label views. Keys 0 and 1 are the official and safety tags,
     * and keys 2 to 5 are the control-type codes "0" to "3". bindDetail styles each view using its
     * key as the column in labels.
     */
    private SparseArray<RoundedLabelView> tagViews;
    private TextView versionText, downloadCountText, hiddenInfoText, sizeText, updateTimeText, developerText, descriptionView;
    private RoundedTextView badgeView;
    private StarRatingBar ratingBar;
    private ImageView vipDetailButton;
    /**
     * Created on the first real call to setExpanded and reused for both directions, forward to
     * expand and reversed to collapse.
     */
    private ValueAnimator expandAnimator;
    /**
     * Periodic ticker that animates the dots after "正在安装". It is disposed whenever the download
     * text changes and when the view leaves the window, so it can no longer write to the button.
     */
    private Disposable installAnimDisposable;

    /**
     * Label shown to the right of the title with appSubtitle as its text. It is configured here
     * but added as a child only by the pre-draw listener in initViews, once the title has been
     * laid out.
     */
    private RoundedLabelView pointsView;

    /**
     * Reward badge above the download button. It stays null unless a matching unfinished canteen
     * mission yields a positive point count, so every use of it checks for null.
     */
    private TextView integralText;

    // 国语, 繁体.
    public String[][] labels = {
            {"官方认证", "安全认证", "手柄", "空鼠", "遥控器", "体感", "版本", "下载量", "大小", "系统可用空间", "更新时间", "开发者", "清理缓存", "高级设置", "点评", "历史版本"},
            {"官方認證", "安全認證", "手柄", "空鼠", "遙控器", "體感", "版本", "下載量", "大小", "系統可用空間", "更新時間", "開發者", "清理緩存", "高級設置", "點評", "歷史版本"},
    };

    /**
     * Target state of the height animation. setExpanded flips it before starting or reversing the
     * animator, and the update listener reads it to decide when to reveal the detail image.
     */
    private boolean expanded = false;

    public MixDetailView(Context context, MixDetailBean mixDetailBean, int style) {
        this(context, null, mixDetailBean, style);
    }

    /**
     * initTagList must run before initViews, because initViews puts tag views into the map as it
     * lays them out.
     */
    public MixDetailView(Context context, AttributeSet attrs, MixDetailBean mixDetailBean, int style) {
        super(context, attrs);
        initTagList();
        initViews(mixDetailBean, style);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (installAnimDisposable != null && !installAnimDisposable.isDisposed()) {
            installAnimDisposable.dispose();
        }
    }

    /**
     * 初始化角标列表
     */
    private void initTagList() {
        tagViews = new SparseArray<RoundedLabelView>();
    }

    /**
     * Height of the content area in design units: 344 for style 0, and 740 for every other style.
     * bindDetail receives this value and tests it against 740 to decide whether a background
     * exists.
     */
    int contentHeight = 0;

    private void initViews(final MixDetailBean mixDetailBean, int style) {

        // Any style other than 0 gets the tall layout. Only style 1 with a non-empty appBg adds
        // the gradients below.
        if (style == 0) {
            contentHeight = 344;
        } else {
            contentHeight = 740;
        }

        // The view spans the full 1920-unit width. Its height adds the fixed strip
        // MixDetailSizes.heightSmall to the content height, and that strip is where the button row
        // extends.
        this.setLayoutParams(
                new MarginLayoutParams(
                        ScaleUtils.scaleWidth(1920),
                        ScaleUtils.scaleHeight(contentHeight + MixDetailSizes.heightSmall)));

        setFocusable(false);

        // The background image is built only for the tall layout and starts GONE. showHiddenViews
        // reveals it once the image load in bindDetail succeeds or fails.
        if (contentHeight == 740) {
            backgroundImage = new ImageView(getContext());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundImage.setVisibility(View.GONE);
            addView(backgroundImage,
                    LayoutUtils.createParams(0, 0, 1920, contentHeight, false));

            if (style == 1 && !TextUtils.isEmpty(mixDetailBean.appBg)) {
                // 渐变顶部
                gradientTopView = new View(getContext());
                // bgHex is prefixed with an alpha byte to form "#AARRGGBB". Color.parseColor
                // throws IllegalArgumentException unless bgHex is six hex digits, and that
                // exception would escape the constructor.
                int contentColor = Color.parseColor("#ff" + MixDetailStyle.getInstance().bgHex);
                int contentColorHalfAlpha = Color.parseColor("#80" + MixDetailStyle.getInstance().bgHex);
                int contentColorAlpha0 = Color.parseColor("#00" + MixDetailStyle.getInstance().bgHex);
                // The top band fades from half alpha to opaque, top to bottom. Paired with the
                // bottom band, which runs from transparent to half alpha, the colour ramps
                // smoothly over the lower part of the background.
                int[] colors = {
                        contentColorHalfAlpha, contentColor,
                };

                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        colors);
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    gradientTopView.setBackgroundDrawable(gradientDrawable);
                } else {
                    gradientTopView.setBackground(gradientDrawable);
                }
                gradientTopView.setVisibility(View.GONE);
                // The y offset subtracts 222, which is also the band's height, so the band ends
                // exactly at contentHeight. For the tall layout it covers 518 to 740.
                addView(gradientTopView,
                        LayoutUtils.createParams(0,
                                contentHeight - 60 - 28 - 30 - 44 - 30 - 30,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                222,
                                false));

                // 渐变底部
                gradientBottomView = new View(getContext());
                int[] colors2 = {
                        contentColorAlpha0, contentColorHalfAlpha,
                };

                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
                if (Build.VERSION.SDK_INT < 16) {
                    gradientBottomView.setBackgroundDrawable(gradientDrawable);
                } else {
                    gradientBottomView.setBackground(gradientDrawable);
                }
                gradientBottomView.setVisibility(View.GONE);
                // The y offset subtracts 282 and the band is 60 tall. For the tall layout it
                // covers 458 to 518, ending where the top band begins, so the half-alpha colours
                // meet at 518.
                addView(gradientBottomView,
                        LayoutUtils.createParams(0,
                                contentHeight - 60 - 28 - 30 - 44 - 30 - 60 - 30,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                60,
                                false));
            }
        }

        /**
         * 创建当贝标签背景
         */
        ImageView dalsariaLab = new ImageView(getContext());
        dalsariaLab.setScaleType(ImageView.ScaleType.FIT_XY);
        dalsariaLab.setBackgroundResource(R.drawable.logo_dalsaria);
        // The logo sits at y 291 in the tall layout and at y 21 in the short one, keeping it near
        // the top-right corner of the content area.
        addView(dalsariaLab, LayoutUtils.createParams(1547, (contentHeight==740)?291:21, 329, 39, false));

        /**
         * 创建下载按钮
         */
        this.setFocusable(false);
        // Disabling clipping lets children scaled up by setFocusScale draw past their own and this
        // view's bounds, and lets the button row overhang contentHeight.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        downloadButton = new PureColorRoundRectProgressBar(getContext());
        downloadButton.setBackColor(MixDetailStyle.getInstance().progressBackColor);
        downloadButton.setInitColor(MixDetailStyle.getInstance().normalColor);
        downloadButton.setFrontColor(MixDetailStyle.getInstance().highlightColor);
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setTextSize(40);
        downloadButton.setFocusable(true);
        addView(downloadButton,
                LayoutUtils.createParams(132, contentHeight - 8, 428, 100, false));
        // A card takes precedence over a shop jump, so at most one vip button is created. Each
        // branch passes a null detail URL when the inner array object is missing.
        if(mixDetailBean.hasCard()){
            if(mixDetailBean.card.cardArr == null){
                initVipViews(mixDetailBean.card.img, null);
            } else {
                initVipViews(mixDetailBean.card.img, mixDetailBean.card.cardArr.pic);
            }
        } else if(mixDetailBean.hasShopJump()){
            if(mixDetailBean.shop.shopArr == null){
                initVipViews(mixDetailBean.shop.img, null);
            } else {
                initVipViews(mixDetailBean.shop.img, mixDetailBean.shop.shopArr.pic);
            }
        }
        //历史版本下载按钮

        historyButton = new PureColorRoundRectProgressBar(getContext());
        historyButton.setInitColor(MixDetailStyle.getInstance().normalColor);
        historyButton.setColorAlph(0.3f);
        historyButton.setTextColor(0xffe3e5e8);
        historyButton.setTextSize(40);
        // AppConfig.language selects the row of labels: 0 for simplified text and 1 for
        // traditional. Any other value throws ArrayIndexOutOfBoundsException here. Column 15 is
        // the history-version label.
        historyButton.setText(labels[AppConfig.language][15]);
        historyButton.setFocusable(true);
        historyButton.setVisibility(View.VISIBLE);
        addView(historyButton,
                LayoutUtils.createParams(vipBuyButton != null ? (590 + 660) : 590, contentHeight - 8, 260, 100, false));
        //清理缓存按钮

        cacheClearButton = new PureColorRoundRectProgressBar(getContext());
        cacheClearButton.setInitColor(MixDetailStyle.getInstance().normalColor);
        int alpha = Color.alpha(MixDetailStyle.getInstance().normalColor);
        cacheClearButton.setColorAlph(0.3f);
        cacheClearButton.setTextColor(0xffe3e5e8);
        cacheClearButton.setTextSize(40);
        cacheClearButton.setText(labels[AppConfig.language][12]);
        cacheClearButton.setFocusable(true);
        // Starts GONE. refreshDownloadState shows it through showCacheClearButton when the
        // package's installed version name is non-empty.
        cacheClearButton.setVisibility(View.GONE);
        addView(cacheClearButton,
                LayoutUtils.createParams(vipBuyButton != null ? (880 + 660) : 880, contentHeight - 8, 260, 100, false));

        /**
         * 创建点评按钮
         */

        evaluateButton = new PureColorRoundRectProgressBar(getContext());
        evaluateButton.setInitColor(MixDetailStyle.getInstance().normalColor);
        evaluateButton.setColorAlph(0.3f);
        evaluateButton.setTextColor(0xffe3e5e8);
        evaluateButton.setTextSize(40);
        evaluateButton.setText(labels[AppConfig.language][14]);
        evaluateButton.setFocusable(true);
        evaluateButton.setVisibility(View.GONE);
        addView(evaluateButton,
                LayoutUtils.createParams(vipBuyButton != null ? (1170 + 660) : 1170, contentHeight - 8, 260, 100, false));

        // 高级设置按钮
        seniorSettingButton = new PureColorRoundRectProgressBar(getContext());
        // This button gets colours and text but is not added to this layout here. Callers reach it
        // through getSeniorSettingView, and setAppPackageName sets its visibility.
        seniorSettingButton.setBackColor(MixDetailStyle.getInstance().normalColor);
        seniorSettingButton.setTextColor(0xffe3e5e8);
        seniorSettingButton.setTextSize(40);
        seniorSettingButton.setText(labels[AppConfig.language][13]);
        /**
         * 创建顶部按钮图片
         */
        if (contentHeight == 740 && !TextUtils.isEmpty(mixDetailBean.topButton.type) &&
                (mixDetailBean.topButton.type.equals("1") || mixDetailBean.topButton.type.equals("2"))) {
            /**
             * 角标背景
             */
            badgeView = new RoundedTextView(getContext());
            badgeView.setCornerR(18);
            badgeView.setBackColor(0xff888888);
            badgeView.setShadowSize(12);
            badgeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            badgeView.setVisibility(View.GONE);
            // The badge frame is 248 by 99 at (1610, 324), placed just around the 252-by-90 top
            // image at (1608, 322). Both start GONE.
            addView(badgeView,
                    LayoutUtils.createParams(1610, 324, 248, 99, false));
            topImageView = new ImageView(getContext());
            topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            topImageView.setFocusable(true);
            topImageView.setVisibility(GONE);
            addView(topImageView,
                    LayoutUtils.createParams(1608, 322, 252, 90, false));
            // The top image enlarges more on focus, by 1.15, than the buttons, which use 1.05.
            setFocusScale(topImageView, 1.15f);
        }

        /**
         * 创建图标
         */

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The 190-unit square icon ends 60 units above contentHeight. For the tall layout it
        // covers 490 to 680.
        addView(iconView,
                LayoutUtils.createParams(132, contentHeight - 60 - 190, 190, 190, true));

        /**
         * 创建大小时间开发者版本下载量
         */

        LinearLayout infoLayout = new LinearLayout(getContext());
        addView(infoLayout,
                LayoutUtils.createParams(358, contentHeight - 60 - 48, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);

        versionText = new TextView(getContext());
        versionText.setTextSize(ScaleUtils.scaleTextSize(28));
        versionText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        versionText.setTextColor(0xb2ffffff);
        // Only the version and developer texts are capped to one ellipsized line. The version is
        // also limited to 280 units so a long version string cannot push the rest of the row off
        // screen.
        versionText.setMaxWidth(ScaleUtils.scaleWidth(280));
        versionText.setSingleLine();
        versionText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        infoLayout.addView(versionText, lp);

        downloadCountText = new TextView(getContext());
        downloadCountText.setTextSize(ScaleUtils.scaleTextSize(28));
        downloadCountText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        downloadCountText.setTextColor(0xb2ffffff);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each item after the first is separated by a 44-unit left margin. hiddenInfoText also
        // carries a margin, but GONE views take no space in a LinearLayout.
        lp.setMargins(ScaleUtils.scaleWidth(44), 0, 0, 0);
        infoLayout.addView(downloadCountText, lp);

        sizeText = new TextView(getContext());
        sizeText.setTextSize(ScaleUtils.scaleTextSize(28));
        sizeText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        sizeText.setTextColor(0xb2ffffff);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(ScaleUtils.scaleWidth(44), 0, 0, 0);
        infoLayout.addView(sizeText, lp);

        hiddenInfoText = new TextView(getContext());
        hiddenInfoText.setTextSize(ScaleUtils.scaleTextSize(28));
        hiddenInfoText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        hiddenInfoText.setTextColor(0xb2ffffff);
        hiddenInfoText.setVisibility(View.GONE);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(ScaleUtils.scaleWidth(44), 0, 0, 0);
        infoLayout.addView(hiddenInfoText, lp);

        updateTimeText = new TextView(getContext());
        updateTimeText.setTextSize(ScaleUtils.scaleTextSize(28));
        updateTimeText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        updateTimeText.setTextColor(0xb2ffffff);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(ScaleUtils.scaleWidth(44), 0, 0, 0);
        infoLayout.addView(updateTimeText, lp);

        developerText = new TextView(getContext());
        developerText.setTextSize(ScaleUtils.scaleTextSize(28));
        developerText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        developerText.setTextColor(0xb2ffffff);
        developerText.setSingleLine(true);
        developerText.setEllipsize(TextUtils.TruncateAt.END);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(ScaleUtils.scaleWidth(44), 0, 0, 0);
        infoLayout.addView(developerText, lp);

        /**
         * 创建5级评分
         * StarRatingBar
         */
        ratingBar = new StarRatingBar(getContext(), 5, 2, R.drawable.star_1, R.drawable.star_2,
                40, 40, 20, false);
        addView(ratingBar,
                LayoutUtils.createParams(358, contentHeight - 60 - 28 - 30 - 40, 280, 40, true));

        /**
         * 创建详情角标
         */
        int lastTagX = 358 + 320;

        // appGf and appAq must be non-null, because equals is called on them. A null throws out of
        // the constructor before any tags are placed.
        if (mixDetailBean.appGf.equals("1")) {
            //官方标签
            RoundedLabelView tagView = new RoundedLabelView(getContext());
            tagView.setCornerR(8);
            tagView.setTextSize(26);
            addView(tagView,
                    LayoutUtils.createParams(678, contentHeight - 60 - 28 - 30 - 40, 160, 40, false));
            tagViews.put(0, tagView);
            lastTagX = lastTagX + 160 + 20;
        }

        if (mixDetailBean.appAq.equals("1")) {
            //安全标签
            RoundedLabelView tagView = new RoundedLabelView(getContext());
            tagView.setCornerR(8);
            tagView.setTextSize(26);
            addView(tagView,
                    LayoutUtils.createParams(lastTagX, contentHeight - 60 - 28 - 30 - 40, 160, 40, false));
            tagViews.put(1, tagView);
            lastTagX = lastTagX + 160 + 20;
        }

        //0手柄，1空鼠，2遥控器，3体感
        String[] tmpList = mixDetailBean.controlType.split(",");
        for (int i = 0; i < tmpList.length; i++) {
            if (tmpList[i].equals("0")) {
                //手柄
                RoundedLabelView tagView = new RoundedLabelView(getContext());
                tagView.setCornerR(8);
                tagView.setTextSize(26);
                addView(tagView,
                        LayoutUtils.createParams(lastTagX, contentHeight - 60 - 28 - 30 - 40, 120, 40, false));
                tagViews.put(2, tagView);
                lastTagX = lastTagX + 120 + 20;

            } else if (tmpList[i].equals("1")) {
                //空鼠
                RoundedLabelView tagView = new RoundedLabelView(getContext());
                tagView.setCornerR(8);
                tagView.setTextSize(26);
                addView(tagView,
                        LayoutUtils.createParams(lastTagX, contentHeight - 60 - 28 - 30 - 40, 120, 40, false));
                tagViews.put(3, tagView);
                lastTagX = lastTagX + 120 + 20;

            } else if (tmpList[i].equals("2")) {
                //遥控器
                RoundedLabelView tagView = new RoundedLabelView(getContext());
                tagView.setCornerR(8);
                tagView.setTextSize(26);
                addView(tagView,
                        LayoutUtils.createParams(lastTagX, contentHeight - 60 - 28 - 30 - 40, 145, 40, false));
                tagViews.put(4, tagView);
                lastTagX = lastTagX + 145 + 20;

            } else if (tmpList[i].equals("3")) {
                //体感
                RoundedLabelView tagView = new RoundedLabelView(getContext());
                tagView.setCornerR(8);
                tagView.setTextSize(26);
                addView(tagView,
                        LayoutUtils.createParams(lastTagX, contentHeight - 60 - 28 - 30 - 40, 120, 40, false));
                tagViews.put(5, tagView);
                lastTagX = lastTagX + 120 + 20;

            }
        }

        /**
         * 创建详情
         */
        descriptionView = new TextView(getContext());
        descriptionView.setTextSize(ScaleUtils.scaleTextSize(56));
        descriptionView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        descriptionView.setTextColor(0xFFFFFFFF);
        descriptionView.getPaint().setFakeBoldText(true);
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        addView(descriptionView,
                LayoutUtils.createParams(358, contentHeight - 60 - 28 - 30 - 44 - 30 - 60, ViewGroup.LayoutParams.MATCH_PARENT,
                        70, false));

        pointsView = new RoundedLabelView(getContext());
        pointsView.setCornerR(8);
        pointsView.setBackColor(0x80000000);
        pointsView.setTextColor(0xFFe3e5e8);
        pointsView.setTextSize(26);

        // Looks up the first unfinished canteen mission whose appid matches this app and reads its
        // reward points. When nothing matches, mrp stays null and Integer.parseInt throws
        // NumberFormatException. The empty catch swallows that, as it does non-numeric values, so
        // no reward badge is shown.
        int points = 0;
        try {
            String mrp = null;
            List<CanteenVM> list = CanteenMissionManager.getInstance().getCanteenList();
            if(list != null && mixDetailBean.appId!=null){
                for(CanteenVM canteenVM : list){
                    if(!canteenVM.isMissionFinished()){
                        if(mixDetailBean.appId.equals(canteenVM.getModel().getAppid())){
                            mrp = canteenVM.getModel().getRpoints();
                            break;
                        }
                    }
                }

            }

            points = Integer.parseInt(mrp);
            // Zero or negative points also skip the badge. It sits at x 256, from contentHeight -
            // 66 to contentHeight - 18, ending 10 units above the download button's top edge.
            if(points>0) {
                integralText = new TextView(getContext());
                integralText.setText(String.format("+%d积分", points));
                integralText.setTextColor(0xFFFFFFFF);
                integralText.setGravity(Gravity.CENTER_HORIZONTAL);
                integralText.setPadding(0, ScaleUtils.scaleHeight(2), 0, 0);
                integralText.setTextSize(ScaleUtils.scaleTextSize(24));
                integralText.setBackgroundResource(R.drawable.detail_integral_bg);
                addView(integralText, LayoutUtils.createParams(256, contentHeight - 66, 150, 48, false));
            }

        } catch (Exception e) {
        }


        // 标题排版完成后，把标签放到标题右侧
        descriptionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until the title has text, the listener stays registered and lets every frame
                // draw. The title text is set at the end of bindDetail, so after a successful bind
                // the first check passes and the listener removes itself, making its work run at
                // most once.
                if(descriptionView.getText() != null && !TextUtils.isEmpty(descriptionView.getText().toString())) {
                    descriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The parent check stops pointsView from being added twice. With an empty
                    // appSubtitle, no label is shown at all.
                    if(pointsView.getParent() == null && !TextUtils.isEmpty(mixDetailBean.appSubtitle)) {
                        Paint paint = new Paint();
                        paint.setTextSize(ScaleUtils.scaleHeight(26));
                        // The subtitle is measured at the same scaled 26 size the label draws
                        // with. This pixel width is rescaled by screenWidth / currentWidth and
                        // padded by 28 units to size the label.
                        int textWidth = (int) paint.measureText(mixDetailBean.appSubtitle);

                        // The x position takes the title's measured pixel width, rescales it by
                        // screenHeight / currentHeight, and adds the title's x of 358 plus a
                        // 22-unit gap. The y is 10 units below the title box's top, so the 44-tall
                        // label sits inside the 70-tall title band.
                        addView(pointsView, LayoutUtils.createParams(descriptionView.getWidth() * AppConfig.screenHeight / ScaleUtils.getCurrentHeight() + 358 + 22,
                                contentHeight - 60 - 28 - 30 - 44 - 30 - 60 + 10, textWidth * AppConfig.screenWidth / ScaleUtils.getCurrentWidth() + 28, 44, false));

                    }
                }
                return true;
            }
        });



        /**
         * 设置焦点放大动画
         */
        setFocusScale(downloadButton, 1.05f);
        if (vipBuyButton != null) {
            setFocusScale(vipBuyButton, 1.05f);
        }
        setFocusScale(cacheClearButton, 1.05f);
        setFocusScale(evaluateButton, 1.05f);
        setFocusScale(historyButton, 1.05f);

        /**
         * 设置详情界面数据
         */
        try {
            // If any bean field bindDetail dereferences is null, the rest of the binding is
            // skipped and only the stack trace is printed. The title then never gets text, so
            // pointsView is never placed.
            bindDetail(mixDetailBean, contentHeight);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Places the 630-wide vip button at x 590, in the slot the history button would otherwise use,
     * and loads its background from btnUrl with a placeholder resource. The full-width detail
     * image is created only for a non-empty urlDetail. It sits 140 below contentHeight and stays
     * GONE until setExpanded reveals it. The tag strings give callers a way to identify these two
     * views.
     */
    private void initVipViews(String btnUrl, String urlDetail){
        vipBuyButton = new View(getContext());
        vipBuyButton.setBackgroundResource(R.drawable.activity_vip_null);
        vipBuyButton.setFocusable(true);
        vipBuyButton.setTag("vip_btn_tag");
        addView(vipBuyButton, LayoutUtils.createParams(590, contentHeight - 8, 630, 100, false));
        ImageLoader.loadBackground(btnUrl, vipBuyButton, R.drawable.activity_vip_null);
        if(!TextUtils.isEmpty(urlDetail)){
            vipDetailButton = new ImageView(getContext());
            vipDetailButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vipDetailButton.setFocusable(true);
            vipDetailButton.setTag("vip_detail_btn_tag");
            vipDetailButton.setVisibility(View.GONE);
            setFocusScale(vipDetailButton, 1.05f);
            addView(vipDetailButton, LayoutUtils.createParams(132, contentHeight + 140, 1710, 300, false));
            ImageLoader.loadCroppedImage(urlDetail, vipDetailButton, R.drawable.discover_type_11_default);
        }
    }

    // 展开或收起会员详情图片，动画改变自身高度
    public void setExpanded(boolean expand){
        // Does nothing when there is no detail image or when the requested state equals the
        // current one, so repeated calls cannot restart the animation.
        if(vipDetailButton == null || expanded == expand){
            return;
        }

        if(expandAnimator == null){
            // Animates an extra 0 to 350 design units over 300 ms. Each frame sets the view height
            // to contentHeight + value + heightSmall. For example, at value 175 with contentHeight
            // 740, the height becomes scaleHeight(915 + heightSmall).
            expandAnimator = ValueAnimator.ofInt(0, 350);
            expandAnimator.setDuration(300);
            MixDetailView self = this;
            expandAnimator.addUpdateListener(animation -> {
                int height = (int)animation.getAnimatedValue();
                self.getLayoutParams().height = ScaleUtils.scaleHeight(contentHeight + height + MixDetailSizes.heightSmall);
                // The detail image appears only on the frame that reaches the full 350 while
                // expanding, so it is not shown in a half-grown view. On collapse, the image is
                // hidden before the animator reverses.
                if(expanded && height == 350){
                    vipDetailButton.setVisibility(View.VISIBLE);
                }
                self.requestLayout();
            });
        }

        // Because of the early return, expand and expanded differ here: this branch expands, and
        // the else branch collapses. reverse() on a running animator turns it around from its
        // current value.
        if(expand && !expanded){
            expanded = true;
            expandAnimator.start();
        } else if(expanded){
            expanded = false;
            vipDetailButton.setVisibility(View.GONE);
            expandAnimator.reverse();
        }


    }

    /**
     * style receives contentHeight, not the constructor's style, so the background branch below
     * tests for 740. Each info string is built as "label : value" from fields that must be
     * non-null, because trim is called on them. author is the only optional field.
     */
    private void bindDetail(MixDetailBean detailBean, int style) {
        // 版本
        final String versionString = labels[AppConfig.language][6] + " : " + detailBean.versionName.trim();
        // 下载量
        final String downloadCountString = labels[AppConfig.language][7] + " : " + detailBean.downloadCount.trim();
        // 大小
        final String sizeString = labels[AppConfig.language][8] + " : " + detailBean.size.trim();
        // 更新
        final String updateString = labels[AppConfig.language][10] + " : " + detailBean.updateTime.trim();
        // 开发者
        String developerString = "";
        if (!TextUtils.isEmpty(detailBean.author)) {
            developerString = labels[AppConfig.language][11] + " : " + detailBean.author.trim();
        }
        // icon
        final String iconUrl = detailBean.appIcon;
        // 顶部按钮图片
        String topImageUrl = detailBean.topImageUrl;

        // 标题旁标签
        String integral = detailBean.appSubtitle;
        // The subtitle text goes on the label here, even though the label is added to the layout
        // later by the pre-draw listener.
        if(pointsView != null)
            pointsView.setText(integral);

        // 评分
        try {
            // A missing or unparseable score becomes 1.0.
            float ft = TypeConvertUtil.parseFloatOrDefault(detailBean.score, (float) 1.0);
            ratingBar.setScore(ft);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        //背景
        if (style == 740) {
            // The hidden background, gradients and top image are revealed whether the load
            // completes or fails. A cancelled load leaves them hidden.
            ImageLoader2.loadImage(detailBean.appBg,
                    backgroundImage, R.color.mix_bg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showHiddenViews();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    showHiddenViews();
                }
            });
            if (topImageView != null) {
                ImageLoader.loadImage(topImageUrl,
                        topImageView, R.drawable.mix_topbtn_bg);
            }

        }

        //icon
        ImageLoader.loadImage(iconUrl,
                iconView, R.drawable.logo_default);

        //拼接版本
        versionText.setText(
                colorSpan(versionString, 0xFFFFFFFF, 4, versionString.length()));

        //下载数
        downloadCountText.setText(
                colorSpan(downloadCountString, 0xFFFFFFFF, 5, downloadCountString.length()));

        //拼接大小
        sizeText.setText(
                colorSpan(sizeString, 0xFFFFFFFF, 4, sizeString.length()));

        //拼接更新时间
        updateTimeText.setText(
                colorSpan(updateString, 0xFFFFFFFF, 6, updateString.length()));

        //拼接developerText
        if (!TextUtils.isEmpty(developerString)) {
            developerText.setText(
                    colorSpan(developerString, 0xFFFFFFFF, 6, developerString.length()));

        }

        // Iterates over only the keys actually stored during layout. Official tags are blue,
        // safety tags are green, and the four control tags share purple. Each takes its text from
        // the labels column equal to its key.
        for (int i = 0; i < tagViews.size(); i++) {
            int key = tagViews.keyAt(i);
            RoundedLabelView tagView = tagViews.get(key);
            switch (key) {
                case 0:
                    tagView.setBackColor(0xFF368FF1);
                    tagView.setTextColor(0xFFFFFFFF);
                    tagView.setDrawbleLeft(R.drawable.icon_mix_official);
                    tagView.setText(labels[AppConfig.language][0]);
                    break;
                case 1:
                    tagView.setBackColor(0xFF0F9E7B);
                    tagView.setTextColor(0xFFFFFFFF);
                    tagView.setDrawbleLeft(R.drawable.icon_mix_safe);
                    tagView.setText(labels[AppConfig.language][1]);
                    break;
                case 2:
                    tagView.setBackColor(0xFF725FEF);
                    tagView.setTextColor(0xFFFFFFFF);
                    tagView.setDrawbleLeft(R.drawable.icon_mix_joypad);
                    tagView.setText(labels[AppConfig.language][2]);
                    break;
                case 3:
                    tagView.setBackColor(0xFF725FEF);
                    tagView.setTextColor(0xFFFFFFFF);
                    tagView.setDrawbleLeft(R.drawable.icon_mix_mouse_game);
                    tagView.setText(labels[AppConfig.language][3]);
                    break;
                case 4:
                    tagView.setBackColor(0xFF725FEF);
                    tagView.setTextColor(0xFFFFFFFF);
                    tagView.setDrawbleLeft(R.drawable.icon_mix_controller_game);
                    tagView.setText(labels[AppConfig.language][4]);
                    break;
                case 5:
                    tagView.setBackColor(0xFF725FEF);
                    tagView.setTextColor(0xFFFFFFFF);
                    tagView.setDrawbleLeft(R.drawable.icon_mix_kinect);
                    tagView.setText(labels[AppConfig.language][5]);
                    break;
            }
        }
        // The title is set last. A non-empty appName here is what lets the pre-draw listener place
        // the subtitle label.
        descriptionView.setText(detailBean.appName);
    }

    /**
     * Every target can be null, because the background exists only in the tall layout and the
     * gradients and top image only in narrower cases.
     */
    private void showHiddenViews() {
        if (gradientTopView != null) {
            gradientTopView.setVisibility(View.VISIBLE);
        }
        if (gradientBottomView != null) {
            gradientBottomView.setVisibility(View.VISIBLE);
        }
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.VISIBLE);
        }
        if (topImageView != null) {
            topImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours characters start to end - 1. setSpan throws if start is beyond the string's length.
     */
    private SpannableString colorSpan(String spannableString, int color, int start, int end) {
        SpannableString sp = new SpannableString(spannableString);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        sp.setSpan(span, start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Null unless the layout is tall and topButton.type is "1" or "2".
     */
    public View getTopView() {
        return topImageView;
    }

    public View getDownloadView() {
        return downloadButton;
    }

    public View getCacheClearView() {
        return cacheClearButton;
    }

    public View getEvaluateView() {
        return evaluateButton;
    }

    public View getHistoryView() {
        return historyButton;
    }

    public View getSeniorSettingView() {
        return seniorSettingButton;
    }

    /**
     * Null unless the bean had a card or a shop jump.
     */
    public View getVipBuyButton() {
        return vipBuyButton;
    }

    /**
     * Null unless a non-empty detail image URL was supplied.
     */
    public View getVipDetailButton(){
        return vipDetailButton;
    }

    public void setDownloadText(String text) {
        downloadButton.setText(text);

        // The previous ticker is stopped first, so an earlier "正在安装" animation cannot overwrite
        // the new text on its next tick.
        if (installAnimDisposable != null && !installAnimDisposable.isDisposed()) {
            installAnimDisposable.dispose();
        }

        // Matches these exact strings only. Any other text, including "运行", gets the normal color.
        // text must be non-null, since switching on a null String throws after setText has already
        // run.
        switch (text) {
            case "安装":
            case "等待中":
            case "更新":
            case "下载中..":
            case "下载":
            case "正在安装":
            case "正在连接":
                downloadButton.setInitColor(MixDetailStyle.getInstance().highlightColor);
                break;
            default:
                downloadButton.setInitColor(MixDetailStyle.getInstance().normalColor);
        }

        // Observable.interval emits 0, 1, 2 and so on, first after 800 ms, so the plain text stays
        // until then. The count modulo 3 cycles the suffix through ".", ".." and "...". These
        // updates bypass setDownloadText, so the highlight colour stays.
        if ("正在安装".equals(text)) {
            installAnimDisposable = Observable
                    .interval(800, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            int i = (int) (aLong % 3);
                            downloadButton.setText("正在安装" + (i == 0 ? "." : i == 1 ? ".." : i == 2 ? "..." : ""));
                        }
                    });

        }
    }

    public void setDownloadProgress(float num, float percent) {
        downloadButton.setProgress(num, percent);
    }

    public void hideCacheClearButton() {
        if (cacheClearButton != null) {
            cacheClearButton.setVisibility(View.GONE);
        }
    }

    public void showCacheClearButton() {
        if (cacheClearButton != null) {
            cacheClearButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideEvaluateButton() {
        if (evaluateButton != null) {
            evaluateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same thing as hideEvaluateButton. refreshDownloadState calls this name.
     */
    public void hideEvaluateView() {
        if (evaluateButton != null) {
            evaluateButton.setVisibility(View.GONE);
        }
    }

    public void disableDownloadFocus() {
        if (downloadButton != null)
            downloadButton.setFocusable(false);
    }

    /**
     * These vip toggles are no-ops when initVipViews never ran.
     */
    public void enableVipBuyFocus(){
        if(vipBuyButton != null){
            vipBuyButton.setFocusable(true);
        }
    }

    public void disableVipBuyFocus(){
        if(vipBuyButton != null){
            vipBuyButton.setFocusable(false);
        }
    }

    public void enableDownloadFocus() {
        if (downloadButton != null)
            downloadButton.setFocusable(true);
    }

    public void disableHistoryFocus() {
        if (historyButton != null)
            historyButton.setFocusable(false);
    }

    public void enableHistoryFocus() {
        if (historyButton != null)
            historyButton.setFocusable(true);
    }

    public void disableCacheClearFocus() {
        if (cacheClearButton != null)
            cacheClearButton.setFocusable(false);
    }

    public void enableCacheClearFocus() {
        if (cacheClearButton != null)
            cacheClearButton.setFocusable(true);
    }

    public void disableEvaluateFocus() {
        if (evaluateButton != null)
            evaluateButton.setFocusable(false);
    }

    public void enableEvaluateFocus() {
        if (evaluateButton != null)
            evaluateButton.setFocusable(true);
    }

    /**
     * topImageView exists only in the tall layout with a top button of type "1" or "2"; otherwise
     * these calls do nothing.
     */
    public void disableTopFocus() {
        if (topImageView != null)
            topImageView.setFocusable(false);
    }

    public void enableTopFocus() {
        if (topImageView != null)
            topImageView.setFocusable(true);
    }

    /**
     * Empty text is reported as null, so callers only need a null check.
     */
    public String getDownloadButtonText() {
        if (downloadButton != null && !TextUtils.isEmpty(downloadButton.getText())) {
            return downloadButton.getText();
        } else {
            return null;
        }
    }

    public void setDownloadButtonFrontColor(int color) {
        if (downloadButton != null)
            downloadButton.setFrontColor(color);
    }

    public void setDownloadButtonBackColor(int color) {
        if (downloadButton != null)
            downloadButton.setBackColor(color);
    }

    public void refreshDownloadState(MixDetailBean mixDetailBean) {
        // Needs a bean with a non-empty packageName and a current activity; otherwise nothing
        // changes. installPkgName holds the installed version name, which is empty when the
        // package is not installed.
        if (mixDetailBean != null && CurrentActivity.getInstance() != null && !TextUtils.isEmpty(mixDetailBean.packageName)) {
            String installPkgName = PackageUtils.getVersionName(CurrentActivity.getInstance(), mixDetailBean.packageName);
            // When an installed version exists and isNewerVersion returns false, the button
            // becomes "运行" in the normal colour, the reward badge hides, cache clearing shows and
            // evaluation hides. The progress bar fills only when PackageUtils confirms the
            // installed version matches versionName.
            if (!TextUtils.isEmpty(installPkgName)
                    && !AppUpdateHelper.isNewerVersion(PackageUtils.getInstalledVersionCode(getContext(), mixDetailBean.packageName),
                    mixDetailBean.versionCode, installPkgName, mixDetailBean.versionName)) {
                if (integralText != null) {
                    integralText.setVisibility(View.GONE);
                }
                setDownloadText("运行");
                showCacheClearButton();
                hideEvaluateView();
                if (PackageUtils.isInstalledVersion(getContext(), mixDetailBean.packageName, mixDetailBean.versionName)) {
                    downloadButton.setProgress(100, 100);
                }
            } else {
                // For an installed package where isNewerVersion returns true, the same badge and
                // button changes apply, but the text still comes from the status helper below. An
                // uninstalled package skips this block.
                if (!TextUtils.isEmpty(installPkgName)
                        && AppUpdateHelper.isNewerVersion(PackageUtils.getInstalledVersionCode(getContext(), mixDetailBean.packageName),
                        mixDetailBean.versionCode, installPkgName, mixDetailBean.versionName)) {
                    if (integralText != null) {
                        integralText.setVisibility(View.GONE);
                    }
                    showCacheClearButton();
                    hideEvaluateView();
                }
                // vc is parsed from downloadInfo.appId, defaulting to 0 when unparseable.
                // downloadInfo must be non-null. vn is the installed version code string.
                int vc = TypeConvertUtil.parseIntOrDefault(mixDetailBean.downloadInfo.appId, 0);
                String vn = PackageUtils.getInstalledVersionCode(getContext(), mixDetailBean.packageName);
                setDownloadText(DownloadAppStatusHelper.getInstance().getStatusText(mixDetailBean.packageName, vc, mixDetailBean.versionName, vn, mixDetailBean.versionCode, new DownloadAppStatusHelper.StatusListener() {
                    @Override
                    public void onProgress(int current, int total) {
                        // Progress reports with current equal to 0 are ignored, so the bar is not
                        // reset to empty.
                        if(current != 0) {
                            setDownloadProgress(current, total);
                        }
                    }

                    @Override
                    public void onComplete() {
                        setDownloadProgress(100,100);
                    }

                    @Override
                    public void onInstalled() {
                        setDownloadProgress(100,100);
                    }
                }));
            }
        }
    }

    private String packageName;

    /**
     * The senior-settings button is shown only when the package is installed and has an
     * app-details settings screen. Both checks use the application instance as context.
     */
    public void setAppPackageName(String p) {
        packageName = p;
        if (PackageUtils.isPackageInstalled(DalsaRiaStoreApplication.getInstance(), packageName) && PackageUtils.hasAppDetailsSettings(DalsaRiaStoreApplication.getInstance(), packageName)) {
            seniorSettingButton.setVisibility(VISIBLE);
        } else {
            seniorSettingButton.setVisibility(GONE);
        }
    }
}
