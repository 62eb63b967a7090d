/*
 * Builds a full-screen dim layer with a centred rounded panel that shows an app's icon and title
 * and two buttons. The button texts depend on a type code and, for type 2, on the app's download
 * status. bindAppInfo stores the bean and moves focus to the left button, and setButtonTextByType
 * should follow it so the status it reads is current. Clicks on the buttons and on the dim layer
 * go to an UpdateDialogListener. The panel's own UpdateCallback, which holds a loading indicator,
 * is cleared by the right button, the dim layer and dismiss.
 */
package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.SpanUtil;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.leanbackmodule.common.LoadingIndicator;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.view.cache.RoundedPanel;

public class UpdateDialog2 extends LeanbackRelativeLayout {
    RoundedPanel dialogContainer;
    /**
     * Panel size in the same units as AppConfig.screenWidth and screenHeight, used to centre the
     * panel.
     */
    int dialogWidth = 620;
    int dialogHeight = 508;

    //应用图标
    private ImageView appIcon;
    //文字标题
    private TextView titleView;
    //左侧按钮
    private RoundedLabelView leftButton;
    //右侧按钮
    private RoundedLabelView rightButton;
    private UpdateCallback callback;

    private int type;
    private NewUpdateBean bean;
    private UpdateDialogListener listener;
    /**
     * One row per language, picked by AppConfig.language; setButtonTextByType chooses the column.
     */
    private String[][] labels = {{"忽略更新", "取消忽略", "立即更新", "退出", "暂停", "安装"}, {"忽略更新", "取消忽略", "立即更新", "退出", "暫停", "安裝"}};

    public UpdateDialog2(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * A focused button gets one back color and gets the other back on blur; other views are left
     * alone.
     */
    @Override
    protected void onFocusGained(View view) {
        if (view instanceof RoundedLabelView) {
            ((RoundedLabelView) view).setBackColor(-16663689);
        }

    }

    @Override
    protected void onFocusLost(View view) {
        if (view instanceof RoundedLabelView) {
            ((RoundedLabelView) view).setBackColor(-11577641);
        }

    }

    /**
     * Type 1 gives left label 0 and right label 3. Type 3 gives left 1 and right 3, and any other
     * type gives left 3 and right 0. Type 2 gives right 1 and left 2, except that left becomes 4
     * while the bean's entry is downloading and 5 once it is completed. The type is kept for
     * getType and for both button handlers.
     */
    public void setButtonTextByType(int type) {
        this.type = type;
        String text = null;
        String leftText = null;
        switch (type) {
            case 1:
                leftText = this.labels[AppConfig.language][0];
                text = this.labels[AppConfig.language][3];
                break;
            case 2:
                leftText = this.labels[AppConfig.language][2];
                if (this.bean != null && this.bean.downloadEntry != null) {
                    switch (this.bean.downloadEntry.status) {
                        case downloading:
                            leftText = this.labels[AppConfig.language][4];
                            break;
                        case completed:
                            leftText = this.labels[AppConfig.language][5];
                    }
                }
                text = this.labels[AppConfig.language][1];
                break;
            case 3:
                leftText = this.labels[AppConfig.language][1];
                text = this.labels[AppConfig.language][3];
                break;
            default:
                text = this.labels[AppConfig.language][0];
                leftText = this.labels[AppConfig.language][3];
        }

        this.leftButton.setText(leftText);
        this.rightButton.setText(text);
    }

    private void initViews() {
        setBackgroundColor(0xe0000000);
        dialogContainer = new RoundedPanel(getContext());
        // Centred: on a 1920 by 1080 screen the panel starts at (1920 - 620) / 2 = 650 and (1080 -
        // 508) / 2 = 286.
        addView(dialogContainer, LayoutUtils.createLayoutParams((AppConfig.screenWidth - dialogWidth) / 2, (AppConfig.screenHeight - dialogHeight) / 2, dialogWidth, dialogHeight));
        this.appIcon = new ImageView(this.getContext());
        this.appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is centred at (620 - 180) / 2 = 220.
        this.dialogContainer.addView(this.appIcon, LayoutUtils.createLayoutParams((dialogWidth - 180) / 2, 56, 180, 180, false));
        this.titleView = new TextView(this.getContext());
        this.dialogContainer.addView(this.titleView, LayoutUtils.createLayoutParams(0, 266, -2, -1, false));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setTextSize(ScaleUtils.scaleFontSize(40));
        this.leftButton = new RoundedLabelView(this.getContext());
        this.leftButton.setId(R.id.new_app_update_dialog_left);
        this.leftButton.setCornerR(-1);
        this.leftButton.setTextSize(36);
        this.leftButton.setText(this.labels[AppConfig.language][1]);
        this.leftButton.setTextColor(Color.WHITE);
        this.leftButton.setBackColor(-11577641);
        // The listener is told to dismiss before the left action. Unlike the other clicks, this
        // one does not clear the callback.
        this.leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (UpdateDialog2.this.listener != null) {
                    UpdateDialog2.this.listener.onDismiss();
                    UpdateDialog2.this.listener.onLeftClick(UpdateDialog2.this.bean, UpdateDialog2.this.type);
                }
            }
        });
        // The left button ends at (620 - 34) / 2 = 293, so it starts at 55. The right one starts
        // at (620 + 34) / 2 = 327, leaving a 34-wide gap.
        this.dialogContainer.addView(this.leftButton, LayoutUtils.createLayoutParams((dialogWidth - 34) / 2 - 238, 376, 238, 80, false));
        this.rightButton = new RoundedLabelView(this.getContext());
        this.rightButton.setId(R.id.new_app_update_dialog_right);
        this.rightButton.setCornerR(-1);
        this.rightButton.setTextSize(36);
        this.rightButton.setTextColor(Color.WHITE);
        this.rightButton.setText(this.labels[AppConfig.language][1]);
        this.rightButton.setBackColor(-11577641);
        this.dialogContainer.addView(this.rightButton, LayoutUtils.createLayoutParams((dialogWidth + 34) / 2, 376, 238, 80, false));
        this.rightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (UpdateDialog2.this.listener != null) {
                    UpdateDialog2.this.listener.onDismiss();
                    UpdateDialog2.this.callback.clear();
                    UpdateDialog2.this.listener.onRightClick(UpdateDialog2.this.bean, UpdateDialog2.this.type);
                }
            }
        });
        // A click on the dim area outside the panel dismisses and clears the callback, without any
        // button action.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (UpdateDialog2.this.listener != null) {
                    UpdateDialog2.this.listener.onDismiss();
                    UpdateDialog2.this.callback.clear();
                }

            }
        });
        // 拦截对话框内部点击，避免触发外层的关闭
        this.dialogContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        // The callback is created here, not passed in, and owns the loading indicator placed over
        // the panel.
        this.callback = new UpdateCallback();
        this.setCallback(this.callback);
        LoadingIndicator indicator = new LoadingIndicator(this.getContext());
        this.dialogContainer.addView(indicator, LayoutUtils.createLayoutParams(0, 0, -2, -2, false));
        this.callback.setIndicator(indicator);
        super.setFocusMode(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1F, new View[]{this.leftButton, this.rightButton}, false);
    }

    public void bindAppInfo(NewUpdateBean bean) {
        this.bean = bean;
        // The icon and title change only when both are non-empty, but the bean is stored in any
        // case, so getBean and the click handlers see it.
        if (bean != null && !TextUtils.isEmpty(bean.getAppIcon()) && !TextUtils.isEmpty(bean.getAppTitle())) {
            ImageLoader.loadImage(bean.getAppIcon(), this.appIcon, R.drawable.avatar_default_small);
            SpannableString sp = new SpannableString(bean.getAppTitle());
            // A style span covers the whole title, from 0 to its length.
            SpanUtil.applyStyleSpan(sp, 1, 0, bean.getAppTitle().length());
            this.titleView.setText(sp);
        }

        if (this.leftButton != null) {
            this.leftButton.requestFocus();
        }

    }

    public NewUpdateBean getBean() {
        return this.bean;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returning true consumes a menu key press before IME handling. Every other event goes on
     * through normal dispatch.
     */
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU;
    }

    /**
     * Only clears the callback; the listener is not told.
     */
    public void dismiss() {
        this.callback.clear();
    }

    public void setOnDialogViewClickListener(UpdateDialogListener dialogViewClickListener) {
        this.listener = dialogViewClickListener;
    }

    public interface UpdateDialogListener {

        void onDismiss();

        void onLeftClick(NewUpdateBean bean, int type);

        void onRightClick(NewUpdateBean bean, int type);
    }
}
