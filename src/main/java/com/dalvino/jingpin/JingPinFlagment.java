package com.dalvino.jingpin;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.flagment.ChannelFlagment;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.ui.main.StateListener;

/**
 * The featured (精品) tab of the home screen: the featured sections as tiles, and a line with the
 * number of installed apps that have an update. It handles its own keys while it holds focus.
 */
public class JingPinFlagment extends ChannelFlagment {

    private StateListener scrollShadeListener;
    private TextView updateNumView;

    public JingPinFlagment(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        updateNumView = new TextView(getContext());
        updateNumView.setTextColor(Color.WHITE);
        updateNumView.setTextSize(ScaleUtils.scaleText(28));
        updateNumView.setVisibility(GONE);
        addView(updateNumView, LayoutUtils.createLayoutParams(90, 0, 600, 40, false));
        updateNeedUpdateNum();
    }

    @Override
    protected void request(ResultCallback<JingPingHomeMainBean> callback) {
        ServerApi.fetchJingPingHome(this, "0", callback);
    }

    @Override
    protected String getNavName() {
        return "精品";
    }

    public void setScrollShadeStatuListener(StateListener listener) {
        this.scrollShadeListener = listener;
    }

    /** Shows how many installed apps have an update; hidden at "0". */
    public void updateNeedUpdateNum() {
        AppUpdateHelper.getInstance().subscribeUpdateCount(count -> {
            if (updateNumView == null) {
                return;
            }
            boolean show = count != null && !"0".equals(count);
            updateNumView.setText(show ? count + "个应用可更新" : "");
            updateNumView.setVisibility(show ? View.VISIBLE : View.GONE);
        });
    }

    /** Entering from the tab strip: a focus tag whose tile is gone is dropped, so the first tile is taken. */
    public void changeFocus() {
        if (cur != null && findViewWithTag(cur) == null) {
            cur = null;
        }
    }

    public boolean isShowMenu() {
        return switchable;
    }

    public boolean isHasFocus() {
        return cur != null && !isHide();
    }

    /** Keys while the page holds focus, and the menu key, which switches the tiles' content. */
    public void onKey(int keyCode, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                left();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                right();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                up();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                down();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                ok();
                break;
            case KeyEvent.KEYCODE_MENU:
                selfSwitch();
                break;
            default:
                break;
        }
    }

    /**
     * False (back consumed) when focus was inside a scrolled page: the page goes back to its start
     * and focus to the tab strip. True lets the home screen handle back.
     */
    public boolean onBack() {
        if (isHasFocus() && ox > 0) {
            reset(getTabId());
            setUpFocusTab();
            return false;
        }
        return true;
    }

    @Override
    public void reset(int tabId) {
        super.reset(tabId);
        if (scrollShadeListener != null) {
            scrollShadeListener.onStateChanged(false);
        }
    }
}
