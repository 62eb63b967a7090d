package com.dalvino.ui.main.dialog;

import android.app.Activity;

import com.dalvino.base.utils.config.AppConfig;

/**
 * The tip shown when the store starts on a small screen: go on, never show it again, or quit.
 */
public class MainTipDialog extends ButtonsDialog {
    private static final String[][] TEXTS = {
            {"当前屏幕较小，部分内容可能显示不全", "继续", "不再提示", "退出"},
            {"當前屏幕較小，部分內容可能顯示不全", "繼續", "不再提示", "退出"}};

    /** What the user chose. */
    public interface OnTipClickListener {
        void onContinue();

        void onNeverRemind();

        void onQuit();
    }

    private OnTipClickListener listener;

    public MainTipDialog(Activity activity) {
        super(activity, TEXTS[AppConfig.language], 32);
        buttons[0].setOnClickListener(v -> {
            if (listener != null) {
                listener.onContinue();
            }
        });
        buttons[1].setOnClickListener(v -> {
            if (listener != null) {
                listener.onNeverRemind();
            }
        });
        buttons[2].setOnClickListener(v -> {
            if (listener != null) {
                listener.onQuit();
            }
        });
        buttons[0].requestFocus();
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }
}
