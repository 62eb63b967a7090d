/*
 * A popup with two buttons, replace and delete, for an app icon. Touch and key events both go
 * through navigator, a DialogListener. Left and right keys move the highlight between the buttons.
 * Confirming opens the app picker for the icon's position, or deletes the icon. Either way the
 * popup is then removed from the current screen. selectedButton always points at the highlighted
 * button, and the highlight is switched by calling onSwitchChanged on the old and new button.
 */
package com.dalvino.ui.main.my.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.DialogListener;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.view.IconTextButtonView;

/**
 * 我的应用 按键布局。
 */
public class MyAppActionLayout extends RelativeLayout {

    private IconTextButtonView primaryButton;
    private IconTextButtonView secondaryButton;
    private IconTextButtonView selectedButton;
    private MyAppIconView listener;
    /**
     * Receives both key and touch actions, and is handed to the screen together with this popup.
     */
    private DialogListener navigator;

    public MyAppActionLayout(Context context, MyAppIconView listener) {
        super(context);
        setBackgroundResource(R.drawable.it_bg);
        this.listener = listener;
        buildButtons(context);
    }

    private void buildButtons(Context context) {
        // Rows are language variants, picked by AppConfig.language. The columns are the replace
        // label, the delete label, and the all-apps title passed to the picker.
        final String[][] labels = new String[][]{
                {"替换", "删除", "全部应用"},
                {"替換", "刪除", "全部應用"}
        };
        primaryButton = new IconTextButtonView(context);
        primaryButton.setTag("sm-0");
        primaryButton.setFs(40);
        primaryButton.setCx(0.4924925f);
        primaryButton.setCy(0.61538464f);
        primaryButton.setBack(R.drawable.db1_1);
        primaryButton.setFront(R.drawable.db1_2);
        primaryButton.setText(labels[AppConfig.language][0]);
        // Both buttons are 333 by 130 at x 43. The primary one is at y 108 and the secondary one
        // at y 278.
        addView(primaryButton, LayoutUtils.createParams(43, 108, 333, 130, false));

        // ACTION_DOWN selects this button and confirms at once. Every event is consumed, so no
        // click or focus handling follows. navigator is read when the touch happens, so it being
        // assigned further down in this method is fine.
        primaryButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                if (selectedButton != primaryButton){
                    selectedButton.onSwitchChanged(false);
                    selectedButton = primaryButton;
                    selectedButton.onSwitchChanged(true);
                }
                navigator.onConfirm();
            }
            return true;
        });

        // Sets the first highlight. The touch and key handlers call
        // selectedButton.onSwitchChanged, so selectedButton must not be null when they run.
        primaryButton.onSwitchChanged(true);
        selectedButton = primaryButton;

        secondaryButton = new IconTextButtonView(context);
        secondaryButton.setTag("sm-0");
        secondaryButton.setFs(40);
        secondaryButton.setCx(0.4924925f);
        secondaryButton.setCy(0.61538464f);
        secondaryButton.setBack(R.drawable.db1_1);
        secondaryButton.setFront(R.drawable.db1_2);
        secondaryButton.setText(labels[AppConfig.language][1]);
        addView(secondaryButton, LayoutUtils.createParams(43, 278, 333, 130, false));
        secondaryButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (selectedButton != secondaryButton) {
                        selectedButton.onSwitchChanged(false);
                        selectedButton = secondaryButton;
                        selectedButton.onSwitchChanged(true);
                    }
                    navigator.onConfirm();
                }
                return true;
            }
        });

        navigator = new DialogListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    if (selectedButton == primaryButton) {
                        // The label in column 2 becomes the title of the opened picker.
                        ActivityLauncher.openMyApp(listener.getPosition(), labels[AppConfig.language][2]);
                    } else {
                        listener.delete();
                    }
                }
                // Runs even when listener is null, so confirming always closes the popup.
                restoreFocus();
            }

            @Override
            public void onBack() {
                restoreFocus();
            }

            @Override
            public void onMenu() {

            }

            @Override
            public void onLeft() {
                if (selectedButton != primaryButton) {
                    selectedButton.onSwitchChanged(false);
                    selectedButton = primaryButton;
                    selectedButton.onSwitchChanged(true);
                }
            }

            @Override
            public void onUp() {

            }

            @Override
            public void onRight() {
                if (selectedButton != secondaryButton) {
                    selectedButton.onSwitchChanged(false);
                    selectedButton = secondaryButton;
                    selectedButton.onSwitchChanged(true);
                }
            }

            @Override
            public void onDown() {

            }
        };
    }

    /**
     * Centers the 420-wide popup. For example, a screen width of 1920 gives x = 750, and a height
     * of 1080 gives y = (1080 - 525) / 2 = 277. The popup is 515 high.
     */
    public void show() {
        CurrentActivity.getInstance().getCurScr()
                .addPopup(
                        this,
                        LayoutUtils
                                .createParams((AppConfig.screenWidth - 420) / 2,
                                        (AppConfig.screenHeight - 525) / 2,
                                        420,
                                        515,
                                        false),
                        navigator
                );
    }

    /**
     * Removes the popup using the same navigator given to addPopup.
     */
    public void restoreFocus() {
        CurrentActivity.getInstance().getCurScr()
                .removePopup(this, navigator);
    }

}
