/*
 * Presents a two-button pop-up on a PopLayout screen, with replace above delete, and reports the
 * choice through a ClickCallback. One selectedButton is highlighted at a time. Touch and D-pad
 * events both move that highlight. Confirming or touching calls the callback for the selected
 * button and then removes the dialog. The same dialogListener instance is passed to the screen on
 * show and on dismiss, and its onConfirm, onBack and direction methods hold the key handling.
 * Replace is selected when the view is built.
 */
package com.dalvino.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.DialogListener;
import base.screen.PopLayout;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;

/**
 * 替换/删除选择对话框
 */
public class ChoiceDialogView extends RelativeLayout {
    /**
     * 界面上显示的文字
     *
     * @see #initViews(Context, PopLayout)
     */
    private String[][] labels = {{"替换", "删除", "全部应用"}, {"替換", "刪除", "全部應用"}};

    /**
     * 对话框所在屏幕
     */
    private PopLayout screen;

    /**
     * 对话框事件监听
     */
    private DialogListener dialogListener;

    /**
     * 替换按钮
     *
     * @see #initViews(Context, PopLayout)
     */
    private ButtonView replaceButton;

    /**
     * 删除按钮
     *
     * @see #initViews(Context, PopLayout)
     */
    private ButtonView deleteButton;

    /**
     * 当前被选中的按钮，默认是替换按钮
     *
     * @see #initViews(Context, PopLayout)
     */
    private ButtonView selectedButton;

    /**
     * Optional; when null, confirming only dismisses the dialog.
     */
    private ClickCallback clickCallback;

    public ChoiceDialogView(Context context, PopLayout screen) {
        super(context);
        super.setBackgroundResource(R.drawable.it_bg);
        this.screen = screen;
        initViews(context, screen);
    }

    /**
     * 构造控件
     *
     * @param context
     * @param screen
     * @see #ChoiceDialogView(Context, PopLayout)
     */
    private void initViews(Context context, PopLayout screen) {
        // 替换按钮
        replaceButton = new ButtonView(context, screen);
        replaceButton.setTag("sm-0");
        replaceButton.setFs(40);
        replaceButton.setCx(0.49249250f);
        replaceButton.setCy(0.61538464f);
        replaceButton.setBack(R.drawable.db1_1);
        replaceButton.setFront(R.drawable.db1_2);
        replaceButton.setText(labels[AppConfig.language][0]);

        addView(replaceButton, LayoutUtils.createLayoutParams(43, 108, 333, 130, false));

        // 处理替换按钮的点击事件
        replaceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, so a tap selects and confirms at once. Returning true
                // keeps the button's own touch handling from running for any event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按键状态切换
                    if (selectedButton != replaceButton) {
                        selectedButton.setHighlighted(false);
                        selectedButton = replaceButton;
                        selectedButton.setHighlighted(true);
                    }

                    // 取消弹出框并处理按键事件
                    dialogListener.onConfirm();
                }
                return true;
            }
        });
        // 默认按钮状态为替换按钮
        replaceButton.setHighlighted(true);
        // This also sets the default, so a confirm with no prior navigation takes the primary
        // action.
        selectedButton = replaceButton;

        deleteButton = new ButtonView(context, screen);
        deleteButton.setTag("sm-0");
        deleteButton.setFs(40);
        deleteButton.setCx(0.49249250f);
        deleteButton.setCy(0.61538464f);
        deleteButton.setBack(R.drawable.db1_1);
        deleteButton.setFront(R.drawable.db1_2);
        deleteButton.setText(labels[AppConfig.language][1]);

        addView(deleteButton, LayoutUtils.createLayoutParams(43, 278, 333, 130, false));
        deleteButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按键状态切换
                    if (selectedButton != deleteButton) {
                        selectedButton.setHighlighted(false);
                        selectedButton = deleteButton;
                        selectedButton.setHighlighted(true);
                    }

                    // 取消弹出框并处理按键事件
                    dialogListener.onConfirm();
                }
                return true;
            }
        });

        dialogListener = new DialogListener() {
            @Override
            public void onConfirm() {
                // Any selection other than replace, that is delete, maps to onSecondaryAction.
                if (selectedButton == replaceButton) {
                    if (clickCallback != null) {
                        clickCallback.onPrimaryAction();
                    }
                } else {
                    if (clickCallback != null) {
                        clickCallback.onSecondaryAction();
                    }
                }

                // The dialog is dismissed after the callback runs, whether or not a callback is
                // set.
                dismiss();
            }

            @Override
            public void onBack() {
                dismiss();
            }

            @Override
            public void onUp() {
                // Up always lands on replace and down on delete; repeating either changes nothing
                // since the selection is already there.
                if (selectedButton != replaceButton) {
                    selectedButton.setHighlighted(false);
                    selectedButton = replaceButton;
                    selectedButton.setHighlighted(true);
                }
            }

            @Override
            public void onLeft() {
            }

            @Override
            public void onDown() {
                if (selectedButton != deleteButton) {
                    selectedButton.setHighlighted(false);
                    selectedButton = deleteButton;
                    selectedButton.setHighlighted(true);
                }
            }

            @Override
            public void onRight() {
            }

            @Override
            public void onMenu() {
            }
        };
    }

    /**
     * 在屏幕中央显示对话框
     */
    public void showDialog() {
        // Centers a 420-wide panel: on a 1920×1080 screen, x is (1920-420)/2 = 750 and y is
        // (1080-525)/2 = 277 with integer division.
        screen.addPopView(this, LayoutUtils.createLayoutParams((AppConfig.screenWidth - 420) / 2,
                (AppConfig.screenHeight - 525) / 2, 420, 515, false), dialogListener);
    }

    /**
     * 关闭视图
     */
    public void dismiss() {
        // Uses the same dialogListener instance that showDialog passed to addPopView.
        screen.removePopView(this, dialogListener);
    }

    public ClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * onPrimaryAction is called for replace and onSecondaryAction for delete.
     */
    public interface ClickCallback {
        void onPrimaryAction();

        void onSecondaryAction();
    }
}
