/*
 * Builds a full-screen confirmation dialog that asks whether to clear the cache. It has a
 * toggleable checkbox row and Clear and Cancel buttons on a centered rounded panel. Touch input
 * goes through click listeners. Remote-style keys are handled in dispatchKeyEventPreIme using
 * focusIndex, where 1 is the checkbox row, 2 is Clear and 3 is Cancel. Every exit goes through
 * dismiss, which hides the layout and posts EventBean(6) on the default EventBus; the confirm path
 * also reports the current checked state to ConfirmListener.
 */
package com.dalvino.view.cache;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理缓存引导层
 */
public class ClearCacheTipLayout extends RelativeLayout {

    private int[] colors = new int[]{ 0xffe0e1f7, 0xffffffff };
    private int[] checkIcons = new int[]{ R.drawable.book_off_btn, R.drawable.book_on_btn };
    /**
     * This is the value handed to onConfirm.
     */
    private boolean checked = true;
    /**
     * The row is picked by AppConfig.language, which must be 0 or 1; the columns are title,
     * warning, checkbox label, Clear and Cancel.
     */
    private String[][] texts = new String[][]{{ "是否彻底清理缓存？", "请确保您的账号等重要信息已记录！", "不再提醒", "清理", "取消" },
            { "是否徹底清理緩存？", "請確保您的賬號等重要信息已記錄！", "不再提醒", "清理", "取消" }};

    private RoundedPanel dialogPanel;
    private TextView titleView, messageView;
    private TipButton remindRow;
    private TipButton clearButton;
    private TipButton cancelButton;
    private ImageView uncheckedIcon, checkedIcon;
    private TextView remindLabel;

    private ConfirmListener positiveListener;
    private CancelClickListener cancelListener;

    /**
     * 1 = checkbox row, 2 = Clear, 3 = Cancel; any other value, such as 0 before show is called,
     * makes updateFocus change nothing and the key handler consume no keys.
     */
    private int focusIndex;

    public ClearCacheTipLayout(Context context) {
        super(context);
        initViews();
    }

    public void setOnPositiveClickListener(ConfirmListener listener) {
        this.positiveListener = listener;
    }

    public void setOnCancelClickListener(CancelClickListener listener) {
        this.cancelListener = listener;
    }

    private void initViews() {
        // 全屏半透明背景遮罩
        setBackgroundColor(0xe0000000);

        // 主面板
        dialogPanel = new RoundedPanel(getContext());
        // The offsets are half the leftover screen space on each axis; on a 1920 by 1080 screen
        // they come to 603 and 250.
        addView(
                dialogPanel,
                LayoutUtils.createParams((AppConfig.screenWidth - 714) / 2, (AppConfig.screenHeight - 580) / 2, 714, 580)
        );

        // 标题文字
        titleView = new TextView(getContext());
        dialogPanel.addView(titleView, LayoutUtils.createParams(0, 82, -2, -1, false));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(colors[1]);
        titleView.setTextSize(ScaleUtils.scaleTextSize(56));
        titleView.setText(texts[AppConfig.language][0]);

        // 提示文字
        messageView = new TextView(getContext());
        dialogPanel.addView(messageView, LayoutUtils.createParams(0, 186, -2, -1, false));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xfff1da5c);
        messageView.setTextSize(ScaleUtils.scaleTextSize(30));
        messageView.setText(texts[AppConfig.language][1]);
        // "不再提醒"按钮
        remindRow = new TipButton(getContext(), "", 36);
        remindRow.setFocusable(true);
        // Added before the checkbox icons and label, so when it is visible it is drawn beneath
        // them as the highlight for that row.
        dialogPanel.addView(remindRow, LayoutUtils.createParams(190, 228, 328, 178, false));


        // 选择图标
        uncheckedIcon = new ImageView(getContext());
        uncheckedIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        dialogPanel.addView(uncheckedIcon, LayoutUtils.createParams(264, 300, 34, 34, false));
        ImageLoader.loadResource(uncheckedIcon, R.drawable.checkbox);
        // Both icons share one spot, and updateCheckIcons keeps exactly one of them visible.
        uncheckedIcon.setVisibility(View.GONE);

        checkedIcon = new ImageView(getContext());
        checkedIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        dialogPanel.addView(checkedIcon, LayoutUtils.createParams(264, 300, 34, 34, false));
        ImageLoader.loadResource(checkedIcon, R.drawable.tick);

        // "不再提醒"文字
        remindLabel = new TextView(getContext());
        remindLabel.setFocusable(true);
        dialogPanel.addView(remindLabel, LayoutUtils.createParams(314, 294, -2, -1, false));
        remindLabel.setTextColor(colors[1]);
        remindLabel.setTextSize(ScaleUtils.scaleTextSize(34));
        remindLabel.setText(texts[AppConfig.language][2]);

        // "清理"按钮
        clearButton = new TipButton(getContext(), texts[AppConfig.language][3], 36);
        clearButton.setFocusable(true);
        dialogPanel.addView(clearButton, LayoutUtils.createParams(60, 366, 328, 178, false));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then reports the checked state if a listener is set.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onConfirm(checked);
                }

            }
        });
        // "取消"按钮
        cancelButton = new TipButton(getContext(), texts[AppConfig.language][4], 36);
        cancelButton.setFocusable(true);
        dialogPanel.addView(cancelButton, LayoutUtils.createParams(360, 366, 328, 178, false));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then notifies cancelListener if one is set.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        // Clicks on the dimmed area outside the panel count as Cancel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        dialogPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费面板内的点击，避免触发外层关闭
            }
        });

        // Syncs the icons with the initial checked value.
        updateCheckIcons(checked);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("ClearCacheTipLayout:===", "切换状态");
                toggleChecked();
            }
        };

        // Both icons and the label share one toggle listener, so tapping any of them flips the
        // state.
        uncheckedIcon.setOnClickListener(listener);
        remindLabel.setOnClickListener(listener);
        checkedIcon.setOnClickListener(listener);

    }

    private void updateCheckIcons(boolean on) {
        if (on) {
            uncheckedIcon.setVisibility(GONE);
            checkedIcon.setVisibility(VISIBLE);
        } else {
            checkedIcon.setVisibility(GONE);
            uncheckedIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Only resets focus to Clear and refreshes the button states; it does not change this layout's
     * visibility.
     */
    public void show() {
        focusIndex = 2;
        updateFocus();
    }

    /**
     * Each branch marks exactly one of the three TipButtons focused, and the checkbox row
     * background is shown only while that row holds focus.
     */
    private void updateFocus() {
        if (focusIndex == 2) {
            remindRow.setVisibility(GONE);
            clearButton.setFocusType(true);
            cancelButton.setFocusType(false);
            remindRow.setFocusType(false);
        } else if (focusIndex == 3) {
            remindRow.setVisibility(GONE);
            clearButton.setFocusType(false);
            cancelButton.setFocusType(true);
            remindRow.setFocusType(false);
        }else if (focusIndex == 1) {
            remindRow.setVisibility(VISIBLE);
            clearButton.setFocusType(false);
            cancelButton.setFocusType(false);
            remindRow.setFocusType(true);
        }
    }

    private void dismiss() {
        // INVISIBLE keeps the layout's space in its parent, unlike GONE.
        setVisibility(INVISIBLE);
        EventBus.getDefault().post(new EventBean(6));
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before an input method sees the key; returning true consumes the key, and returning
        // false lets normal dispatch continue.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Enter on Cancel hides the dialog; on Clear it reports the checked state and
                // hides; on the checkbox row it only toggles.
                if (focusIndex == 3) {
                    dismiss();
                    return true;
                } else if(focusIndex == 2){
                    if (positiveListener != null) {
                        positiveListener.onConfirm(checked);
                    }
                    dismiss();
                    return true;
                }else if(focusIndex == 1){
                    toggleChecked();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down moves only from the checkbox row to Clear; from Clear or Cancel the key is
                // not consumed.
                if (focusIndex == 1) {
                    focusIndex = 2;
                    updateFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from either button jumps to the checkbox row, so a later Down always lands on
                // Clear.
                if (focusIndex == 3) {
                    focusIndex = 1;
                    updateFocus();
                    return true;
                }else if(focusIndex == 2){
                    focusIndex = 1;
                    updateFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Left and right move between Clear and Cancel, and a press toward the edge is
                // swallowed so focus stays put; on the checkbox row these keys pass through.
                if (focusIndex == 3) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        focusIndex = 2;
                        updateFocus();
                        return true;
                    }
                } else if (focusIndex == 2) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        focusIndex = 3;
                        updateFocus();
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 切换一次选择状态
     */
    private void toggleChecked() {
        // Flips the flag and swaps the visible icon without moving focus.
        checked = !checked;
        updateCheckIcons(checked);
    }

    /**
     * 点击"清理"回调
     */
    public interface ConfirmListener {
        /**
         * remind receives the checkbox state at the moment Clear is chosen, by click or by Enter.
         */
        void onConfirm(boolean remind);
    }
}
