/*
 * Shows a placeholder for empty search results: an icon, a large centred hint line and a smaller
 * left-aligned line on a dark background. All texts are picked from a table by AppConfig.language.
 * The children are created lazily on the first show(), and the visible and hasBuilt flags keep
 * show() and hide() idempotent, so repeated calls neither rebuild views nor toggle visibility
 * again. setHintText swaps the main line between the app and film messages and needs the views
 * built first.
 */
package com.dalvino.widget.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class SearchEmptyView extends RelativeLayout {

    /**
     * Rows are indexed by AppConfig.language, so it must be 0 or 1. Columns are 0 for the app
     * hint, 1 for the secondary line and 2 for the film hint.
     */
    private String messages[][] = {{"小贝没有发现你要找的应用", "大家都在搜索这些：", "小贝没有发现你要找的影片"},
            {"小貝沒有發現你要找的應用", "大家都在搜索這些：", "小貝沒有發現你要找的影片"}};

    /**
     * Tracks what show() and hide() last applied, so each returns early when asked for the state
     * already in place.
     */
    private boolean visible;
    private boolean hasBuilt;
    private TextView hintText;

    public SearchEmptyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        resetState();
    }

    private void resetState() {
        this.visible = false;
        this.hasBuilt = false;
    }

    private void buildViews() {
        ImageView icon = new ImageView(getContext());
        icon.setFocusable(false);
        icon.setFocusableInTouchMode(false);
        icon.setBackgroundResource(R.drawable.search_error_icon);
        addView(icon, LayoutUtils.createParams(460, 20, 156, 156));

        hintText = new TextView(getContext());
        hintText.setText(messages[AppConfig.language][0]);
        hintText.setTextColor(0xFFFFFFFF);
        hintText.setTextSize(ScaleUtils.scaleTextSize(38));
        hintText.setGravity(Gravity.CENTER);
        hintText.setFocusableInTouchMode(false);
        hintText.setFocusable(false);
        addView(hintText, LayoutUtils.createParams(320, 200, -1, -1));

        TextView nextHint = new TextView(getContext());
        nextHint.setText(messages[AppConfig.language][1]);
        nextHint.setTextColor(0xFFFFFFFF);
        nextHint.setTextSize(ScaleUtils.scaleTextSize(28));
        nextHint.setGravity(Gravity.LEFT);
        nextHint.setFocusableInTouchMode(false);
        nextHint.setFocusable(false);
        nextHint.setBackgroundColor(0xFF081E38);
        addView(nextHint, LayoutUtils.createParams(42, 385, -2, -1));
        // Set only after every child is added, so a later show() never adds the three views a
        // second time.
        hasBuilt = true;
    }

    public void show() {
        if (visible) return;
        if (!hasBuilt) buildViews();
        setVisibility(View.VISIBLE);
        visible = true;
    }

    public void hide() {
        if (!visible) return;
        setVisibility(View.GONE);
        visible = false;
    }

    /**
     * 设置提示文案
     *
     * @param index true-影片  false-应用
     */
    public void setHintText(boolean index) {
        // hintText exists only after show() has run buildViews, so this must not be called before
        // the first show(). True selects column 2 and false column 0 of the current language row.
        if (index) hintText.setText(messages[AppConfig.language][2]);
        else hintText.setText(messages[AppConfig.language][0]);
    }


}
