/*
 * A button that switches its background between two drawable resources as it gains and loses
 * focus. It also reports D-pad and confirm key presses to an ItemClickListener. Keys are reported
 * before IME handling and still passed on to the default dispatch, so normal focus movement and
 * click handling go on as usual. A resource ID of -1 leaves the background as it is.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import base.event.ItemClickListener;
import base.device.ScreenAdapter;

/**
 * 双状态按钮
 */
public class TwoStateButton extends Button {

    /**
     * Both IDs start at -1, meaning "not set"; onFocusChanged then leaves the current background
     * unchanged.
     */
    private int focusId = -1;// 焦点状态图片ID
    private int unfocusId = -1;// 失去焦点状态图片ID
    private ItemClickListener itemListener;// 控件被点击事件监听

    public TwoStateButton(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
        // Only the top padding is set, nudging the centered text 3 scaled units down.
        this.setPadding(0, ScreenAdapter.scaleHeight(3), 0, 0);
    }

    // 焦点改变
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (focusId != -1) {
                this.setBackgroundResource(focusId);
            }
        } else {
            if (unfocusId != -1)
                this.setBackgroundResource(unfocusId);
        }
    }

    // 按键事件
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_DOWN is reported, so one press gives one listener call rather than a down
        // and up pair; key repeats still produce more calls.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Arrow keys are mapped to the View.FOCUS_* direction constants, so the listener
                // gets a direction it can use for moving focus.
                case KeyEvent.KEYCODE_DPAD_LEFT:// 左键
                    if (itemListener != null) {
                        itemListener.onItemEvent(View.FOCUS_LEFT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 右键
                    if (itemListener != null) {
                        itemListener.onItemEvent(View.FOCUS_RIGHT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:// 上键
                    if (itemListener != null) {
                        itemListener.onItemEvent(View.FOCUS_UP, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// 下键
                    if (itemListener != null) {
                        itemListener.onItemEvent(View.FOCUS_DOWN, this);
                    }
                    break;
                // DPAD_CENTER and ENTER both count as a click.
                case KeyEvent.KEYCODE_DPAD_CENTER:// 确认键
                    if (itemListener != null) {
                        itemListener.onItemClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:// 确认键
                    if (itemListener != null) {
                        itemListener.onItemClick(this);
                    }
                    break;
            }
        }
        // Always delegates after notifying the listener, so this method never consumes the event
        // itself.
        return super.dispatchKeyEventPreIme(event);
    }

    // 设置焦点状态图片ID
    public void setFocusId(int i) {
        focusId = i;
    }

    // 设置失去焦点状态图片ID
    public void setUnFocusId(int i) {
        unfocusId = i;
    }

    // 设置控件被点击事件监听
    public void setOnItemViewListener(ItemClickListener l) {
        itemListener = l;
    }
}
