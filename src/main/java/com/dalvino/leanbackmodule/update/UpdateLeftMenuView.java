/*
 * Builds the left column of the update screen: a scan/update-all tile, an optional pair of
 * auto-update on/off buttons with a caption, and a hint about the menu key. The buttons exist only
 * when AppConfig.isNotMagicBox is true, so every later use checks them for null. All focusable
 * children start unfocusable. setState, driven by scan results, changes the tile's title and count
 * and then re-enables focus on them. Clicks from the tile and buttons go to the ViewListener
 * passed to the constructor.
 */
package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import base.callback.ViewListener;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.view.RoundTextView;
import com.dalvino.view.UpdateScanView;

/**
 * 更新菜单左侧菜单按钮
 */
public class UpdateLeftMenuView extends LeanbackRelativeLayout {

    private UpdateScanView menuView;
    private RoundTextView openButton;
    private RoundTextView closeButton;
    private TextView hintView;

    /**
     * One row per language, selected by AppConfig.language; the columns are, in order, caption,
     * open label, close label, menu-key hint, rescan title and update-all title.
     */
    private String[][] menuTexts = new String[][]{
            {"自动下载更新包：", "开启自动更新", "关闭自动更新", "按菜单键设置忽略更新", "重新扫描", "更新全部"},
            {"自動下載更新包：", "開啟自動更新", "關閉自動更新", "按菜單鍵設置忽略更新", "重新掃描", "更新全部"}
    };

    public UpdateLeftMenuView(Context context, UpdateCallback callback, ViewListener viewListener) {
        super(context);
        menuView = new UpdateScanView(getContext());
        menuView.setId(R.id.new_app_update_left_menu);
        menuView.setBackColor(0xFF1CA757);
        menuView.setCornerR(18);
        addView(menuView, LayoutUtils.createParams(50, 50, 286, 286 + 54, false));

        if (AppConfig.isNotMagicBox) {
            addOptionButtons();
        }

        hintView = new TextView(getContext());
        hintView.setText(menuTexts[AppConfig.language][3]);
        hintView.setTextColor(0x7FE4E4E9);
        hintView.setTextSize(ScaleUtils.scaleTextSize(28));
        hintView.setVisibility(GONE);
        addView(hintView, LayoutUtils.createParams(50, 892, -1, -1, false));


        // The focus list must match the views actually created, so the buttons are included only
        // when they were added.
        initFocus(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1f, (AppConfig.isNotMagicBox ? new View[]{menuView, openButton, closeButton} : new View[]{menuView}), false);
        setCallback(callback);

        // Focus stays off until the first non-empty setState call turns it back on.
        menuView.setFocusable(false);
        menuView.setOnViewListener(viewListener);
        if (AppConfig.isNotMagicBox) {
            openButton.setFocusable(false);
            closeButton.setFocusable(false);
            openButton.setOnViewListener(viewListener);
            closeButton.setOnViewListener(viewListener);
        }
        refreshButtonIcons();
    }

    //菜单按钮
    private void addOptionButtons() {
        TextView tipView = new TextView(getContext());
        tipView.setText(menuTexts[AppConfig.language][0]);
        tipView.setTextSize(ScaleUtils.scaleTextSize(30));
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setGravity(Gravity.TOP);
        addView(tipView, LayoutUtils.createParams(50, 430, -1, -1, false));

        openButton = new RoundTextView(getContext());
        openButton.setId(R.id.new_app_update_left_open);
        openButton.setText(menuTexts[AppConfig.language][1]);
        openButton.setTextSize((int) ScaleUtils.scaleTextPx(28));
        // Each button gets the opposite flag derived from AppConfig.autoUpdate, so only one of the
        // pair receives true.
        openButton.setDrawableLeft(AppConfig.autoUpdate);
        openButton.setTextColor(0xFFFFFFFF);
        openButton.setBackColor(0xFF343A8C);
        openButton.setCornerR(18);
        addView(openButton, LayoutUtils.createParams(50, 430 + 54, 286, 76, false));

        closeButton = new RoundTextView(getContext());
        closeButton.setId(R.id.new_app_update_left_close);
        closeButton.setText(menuTexts[AppConfig.language][2]);
        closeButton.setTextSize((int) ScaleUtils.scaleTextPx(28));
        closeButton.setDrawableLeft(!AppConfig.autoUpdate);
        closeButton.setTextColor(0xFFFFFFFF);
        closeButton.setBackColor(0xFF343A8C);
        closeButton.setCornerR(18);
        addView(closeButton, LayoutUtils.createParams(50, 430 + 160, 286, 76, false));
    }

    /**
     * 更新FocusView状态
     */
    public void refreshButtonIcons() {
        // Must be called after AppConfig.autoUpdate changes, since the buttons read it only here
        // and in addOptionButtons.
        if (openButton != null)
            openButton.setDrawableLeft(AppConfig.autoUpdate);
        if (closeButton != null)
            closeButton.setDrawableLeft(!AppConfig.autoUpdate);
    }


    @Override
    protected void onFocusGained(View view) {
    }

    @Override
    protected void onFocusLost(View view) {
    }

    public void setState(String hasDownLoad, String willUpdateNum) {
        // An empty state changes nothing, including focus, which stays off if it was never
        // enabled.
        if (TextUtils.isEmpty(hasDownLoad)) {
            return;
        }
        switch (hasDownLoad) {
            // "0" and "error" both show the rescan title without a count and hide the menu-key
            // hint.
            case "0":
                menuView.setFocusable(true);
                menuView.setNum(null);
                menuView.setTitle(menuTexts[AppConfig.language][4]);
                menuView.postInvalidate();
                hintView.setVisibility(GONE);
                break;
            case "error":
                menuView.setFocusable(true);
                menuView.setNum(null);
                menuView.setTitle(menuTexts[AppConfig.language][4]);
                menuView.postInvalidate();
                // Focus can be requested only because setFocusable(true) ran just above; on an
                // error, focus moves to the tile so rescanning is one press away.
                menuView.requestFocus();
                hintView.setVisibility(GONE);
                break;
            default:
                // Any other value means results are available: the count defaults to "0" when
                // empty, the update-all title is shown and the hint appears.
                willUpdateNum = TextUtils.isEmpty(willUpdateNum) ? "0" : willUpdateNum;
                menuView.setNum(willUpdateNum);
                menuView.setTitle(menuTexts[AppConfig.language][5]);
                menuView.postInvalidate();
                hintView.setVisibility(VISIBLE);
                break;
        }

        // After any non-empty state the buttons and tile become focusable, including in touch
        // mode; the tile check covers the default branch, which does not set focus itself.
        if (openButton != null && !openButton.isFocusable()) {//设置左侧按钮可点击
            openButton.setFocusable(true);
            openButton.setFocusableInTouchMode(true);
        }
        if (closeButton != null && !closeButton.isFocusable()) {
            closeButton.setFocusable(true);
            closeButton.setFocusableInTouchMode(true);
        }
        if (!menuView.isFocusable()) {
            menuView.setFocusable(true);
            menuView.setFocusableInTouchMode(true);
        }
    }
}
