/*
 * Builds a dialog view with a centred background panel holding two stacked buttons, tagged so
 * setButtonText can find them later; the first button starts with focus.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class PositiveNegativeDialog extends BaseDialog {
    private final String positiveTag = PositiveNegativeDialog.class.getSimpleName() + "_button_positive";
    private final String negativeTag = PositiveNegativeDialog.class.getSimpleName() + "_button_nagative";
    private RelativeLayout container;

    public PositiveNegativeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected View createView(Context context) {
        //背景透明
        container = new RelativeLayout(context);

        //内容
        RelativeLayout content = new RelativeLayout(context);
        // The 785-by-466 panel is centred on AppConfig's screen size, e.g. a 1920-wide screen
        // gives x = (1920-785)/2 = 567.
        content.setBackgroundDrawable(hostContext.getResources().getDrawable(R.drawable.it_bg));
        int w = 785;
        int h = 466;
        int x = (AppConfig.screenWidth - w) / 2;
        int y = (AppConfig.screenHeight - h) / 2;
        container.addView(content, LayoutUtils.createParams(x, y, w, h, false));

        //按钮1
        w = 333;
        h = 130;
        x = 226;
        y = 100;
        // Both buttons are 333 by 130 at x 226 inside the panel, the first at y 100 and the second
        // at y 250, with identical styling; only tag and text differ.
        Button button = new Button(context);
        button.setTag(positiveTag);
        button.setTextColor(Color.WHITE);
        button.setTextSize(ScaleUtils.scale(40) / ScaleUtils.getRatio());
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, ScaleUtils.scaleH(3), 0, 0);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackgroundResource(R.drawable.btn_login_back);
        button.setText("bt1");
        content.addView(button, LayoutUtils.createParams(x, y, w, h, false));

        //按钮2
        y = 250;
        Button button1 = new Button(context);
        button1.setTag(negativeTag);
        button1.setTextColor(Color.WHITE);
        button1.setTextSize(ScaleUtils.scale(40) / ScaleUtils.getRatio());
        button1.setGravity(Gravity.CENTER);
        button1.setPadding(0, ScaleUtils.scaleH(3), 0, 0);
        button1.setTypeface(Typeface.DEFAULT_BOLD);
        button1.setBackgroundResource(R.drawable.btn_login_back);
        button1.setText("bt2");
        content.addView(button1, LayoutUtils.createParams(x, y, w, h, false));

        setButtonFocus(button, true);
        setButtonFocus(button1, false);

        button.setFocusable(true);
        // The positive button takes the initial focus once the view is built.
        button.requestFocus();
        return container;
    }

    public void setButtonText(String t, boolean positive) {
        // Does nothing before createView has run or for null text; positive selects the first
        // button, otherwise the second.
        if (container == null || t == null) {
            return;
        }
        // Lookup is by tag, so the two tags must stay distinct.
        Button button = (Button) container.findViewWithTag(positive ? positiveTag : negativeTag);
        button.setText(t);
    }

    @Override
    protected void onShow() {

    }

}
