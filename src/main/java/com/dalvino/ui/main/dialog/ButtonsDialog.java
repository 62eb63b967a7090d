package com.dalvino.ui.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Dialog with a message above a row of buttons on the store's dark panel; base of MainTipDialog
 * and QuitDialog.
 */
public class ButtonsDialog extends Dialog {
    /** The buttons, in the order of their labels. */
    protected final Button[] buttons;

    /** texts: the message, then one label a button; textSize: the message's size before scaling. */
    protected ButtonsDialog(Activity activity, String[] texts, int textSize) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xee1b2636);
        int padding = ScaleUtils.scaleX(40);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setText(texts[0]);
        message.setTextColor(Color.WHITE);
        message.setTextSize(ScaleUtils.scaleText(textSize));
        root.addView(message);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        buttons = new Button[texts.length - 1];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(activity);
            buttons[i].setText(texts[i + 1]);
            row.addView(buttons[i]);
        }
        root.addView(row);
        setContentView(root);
    }
}
