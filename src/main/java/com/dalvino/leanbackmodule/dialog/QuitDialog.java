package com.dalvino.leanbackmodule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.main.MainActivity;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Asked on back from the featured page: quit the store, or stay.
 */
public class QuitDialog extends Dialog {
    private static final String[][] TEXTS = {{"确定要退出吗？", "退出", "取消"}, {"確定要退出嗎？", "退出", "取消"}};

    public QuitDialog(Activity activity) {
        super(activity);
        String[] texts = TEXTS[AppConfig.language];
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xee1b2636);
        int padding = ScaleUtils.scaleX(40);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText(texts[0]);
        message.setTextColor(Color.WHITE);
        message.setTextSize(ScaleUtils.scaleText(36));
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        Button quit = new Button(activity);
        quit.setText(texts[1]);
        quit.setOnClickListener(v -> {
            dismiss();
            MainActivity.getInstance().quit();
        });
        Button stay = new Button(activity);
        stay.setText(texts[2]);
        stay.setOnClickListener(v -> dismiss());
        buttons.addView(quit);
        buttons.addView(stay);
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        stay.requestFocus();
    }
}
