package com.dalvino.ui.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * The tip shown when the store starts on a small screen: go on, never show it again, or quit.
 */
public class MainTipDialog extends Dialog {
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
        message.setTextSize(ScaleUtils.scaleText(32));
        root.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        Button go = new Button(activity);
        go.setText(texts[1]);
        go.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContinue();
            }
        });
        Button never = new Button(activity);
        never.setText(texts[2]);
        never.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNeverRemind();
            }
        });
        Button quit = new Button(activity);
        quit.setText(texts[3]);
        quit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQuit();
            }
        });
        buttons.addView(go);
        buttons.addView(never);
        buttons.addView(quit);
        root.addView(buttons);
        setContentView(root);
        go.requestFocus();
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }
}
