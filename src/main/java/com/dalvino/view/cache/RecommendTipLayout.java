/*
 * Shows a full-screen dimmed overlay that recommends an app. A centered panel holds the app's
 * icon, its name, a scrolling recommendation line, a QR code and an exit button. Construction
 * builds the views first and then wires the clicks. setData fills the views from a RecommendItem
 * and highlights the exit button. Exit clicks, clicks outside the panel and Enter or center key
 * presses all go through dismiss, which hides the view and posts EventBean(6) on the default
 * EventBus; only the click paths also call the cancel listener.
 */
package com.dalvino.view.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.SystemUtil;

import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.EventBean;
import com.dalvino.leanbackmodule.mixDetail.MixDetailBean.RecommendItem;
import com.dalvino.view.MarqueeTextView;

import org.greenrobot.eventbus.EventBus;

public class RecommendTipLayout extends RelativeLayout {

    private RoundedPanel panel;
    private ImageView coverImage;
    private TextView titleText;
    private MarqueeTextView subtitleText;
    private TipButton actionButton;
    private ImageView qrImage;
    private CancelClickListener cancelListener;
    /**
     * The row is chosen by AppConfig.language, which must be 0 or 1; index 1 is the QR caption and
     * index 2 the exit label.
     */
    private String[][] texts = new String[][]{{ "应用推荐语", "扫描下载手机版应用", "退出" }, { "應用推薦語", "掃苗下栽手機版應用", "腿出" }};

    public RecommendTipLayout(Context context) {
        // Delegates with no attributes, so both constructors share one setup path.
        this(context, null);
    }


    public RecommendTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Must follow initViews, because the listeners attach to actionButton and panel, which are
        // null until built.
        bindListeners();
    }

    public void setOnCancelClickListener(CancelClickListener listener) {
        this.cancelListener = listener;
    }

    private void initViews() {
        // 半透明背景
        setBackgroundColor(0xe0000000);

        // 面板底色
        panel = new RoundedPanel(getContext());
        // Half the leftover screen space on each axis; on a 1920 by 1080 screen the offsets come
        // to 654 and 152.
        addView(
                panel,
                LayoutUtils.createParams((AppConfig.screenWidth - 611) / 2, (AppConfig.screenHeight - 776) / 2, 611, 776)
        );
        // 应用图标
        coverImage = new ImageView(getContext());
        panel.addView(coverImage, LayoutUtils.createParams(137, 67, 100, 110));

        // 应用名称
        titleText = new TextView(getContext());
        panel.addView(titleText, LayoutUtils.createParams(263, 77, 280, -1));
        titleText.setTextSize(ScaleUtils.scaleTextSize(42));
        titleText.setGravity(Gravity.START | Gravity.TOP);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(0xffffffff);
        // 推荐语
        subtitleText = new MarqueeTextView(getContext());
        subtitleText.setTextSize(ScaleUtils.scaleTextSize(32));
        subtitleText.setGravity(Gravity.START | Gravity.TOP);
        subtitleText.setTextColor(0xff0ced9b);
        subtitleText.setSingleLine(true);
        // A repeat limit of -1 makes the marquee repeat indefinitely when the text overflows.
        subtitleText.setMarqueeRepeatLimit(-1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        panel.addView(
                subtitleText,
                LayoutUtils.createParams(263, 134, 280, -1)
        );


        // 二维码
        qrImage = new ImageView(getContext());
        panel.addView(qrImage, LayoutUtils.createParams(137, 200, 335, 335, false));

        // 二维码描述文字
        TextView descText = new TextView(getContext());
        descText.setText(texts[AppConfig.language][1]);
        descText.setTextSize(ScaleUtils.scaleTextSize(28));
        descText.setSingleLine(true);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        descText.setTextColor(0xffffffff);
        panel.addView(descText, LayoutUtils.createParams(0, 565, LayoutParams.WRAP_CONTENT, -1));
        // 退出按钮
        actionButton = new TipButton(getContext(), texts[AppConfig.language][2], 36);
        actionButton.setFocusable(true);
        // Added last, so it is drawn above the earlier children.
        panel.addView(actionButton, LayoutUtils.createParams(136, 590, 328, 178, false));
    }

    private void bindListeners() {
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        // Clicks on the dimmed surround count as exit.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        panel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费面板内的点击，避免触发外层关闭
            }
        });
    }

    /**
     * 设置推荐数据
     */
    public void setData(RecommendItem recommendItem) {
        // A null item is ignored, and every view keeps its current content.
        if (recommendItem != null) {
            // The QR image is rendered at 450 scaled units; if creation returns null, the previous
            // image stays.
            Drawable qrDrawable = BitmapUtils2.createQrDrawable(recommendItem.qrUrl, ScaleUtils.scaleWidth(450), ScaleUtils.scaleHeight(450));
            if (qrDrawable != null) {
                qrImage.setImageDrawable(qrDrawable);
                qrImage.invalidate();
            }

            ImageLoader.loadUrl(recommendItem.iconUrl, coverImage);
            titleText.setText(recommendItem.title);
            subtitleText.setText(SystemUtil.closeQuietly(recommendItem.recommendation));
            // The exit button is highlighted only once data arrives; before that it draws
            // unfocused.
            actionButton.setFocusType(true);
        }
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any Enter or center press dismisses without calling cancelListener; every other key
            // is left to normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        // GONE also removes the overlay from layout.
        setVisibility(GONE);
        EventBus.getDefault().post(new EventBean(6));
    }
}
