package com.dalvino.leanbackmodule.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import base.main.MainActivity;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.ui.main.dialog.ButtonsDialog;

/**
 * Asked on back from the featured page: quit the store, or stay.
 */
public class QuitDialog extends ButtonsDialog {
    private static final String[][] TEXTS = {{"确定要退出吗？", "退出", "取消"}, {"確定要退出嗎？", "退出", "取消"}};

    public QuitDialog(Activity activity) {
        super(activity, TEXTS[AppConfig.language], 36);
        buttons[0].setOnClickListener(v -> {
            dismiss();
            MainActivity.getInstance().quit();
        });
        buttons[1].setOnClickListener(v -> dismiss());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        buttons[1].requestFocus();
    }
}
