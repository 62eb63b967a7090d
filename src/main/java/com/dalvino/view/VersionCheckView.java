/*
 * Notice panel with a bold message and one continue button, with texts picked by
 * AppConfig.language. show makes it visible and focuses the button. Clicking the button hides the
 * panel and then calls the OnContinueClickListener, if one is set.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class VersionCheckView extends RelativeLayout {

    private Context context;

    /**
     * The outer index is AppConfig.language; inner index 0 is the message and 1 is the button
     * text.
     */
    public String messages[][] = new String[][]{
            {"您的设备版本过低,可能会导致无法安装!", "继续"},
            {"您的設備版本過低,可能會導致無法安裝!", "繼續"}
    };

    private FocusButton continueButton;
    private OnContinueClickListener continueListener;

    public VersionCheckView(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(getResources().getDrawable(R.drawable.memory_bg));
        // A right padding of scale(60) keeps the content away from the right edge of the
        // background.
        setPadding(0, 0, ScaleUtils.scale(60), 0);

        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // 标题
        TextView titleView = new TextView(context);
        addView(titleView, new LayoutUtils().createParams(60, 78, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true));
        titleView.setText(messages[AppConfig.language][0]);
        titleView.setTextColor(getResources().getColor(R.color.white));
        ScaleUtils.setTextSize(titleView, 38);
        titleView.setGravity(Gravity.LEFT);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        // 继续按钮
        continueButton = new FocusButton(context);
        addView(continueButton, new LayoutUtils().createParams(230, 254, 306, 146, true));
        // FocusButton switches to liebiao_nav_focus when focused and back to liebiao_nav_focus2
        // otherwise. The unfocused drawable is also set now as the starting background.
        continueButton.setUnFocusId(R.drawable.liebiao_nav_focus2);
        continueButton.setFocusId(R.drawable.liebiao_nav_focus);
        continueButton.setBackground(R.drawable.liebiao_nav_focus2);
        continueButton.setText(messages[AppConfig.language][1]);
        continueButton.setTextColor(getResources().getColor(R.color.white));
        // 设置字体为加粗字体
        continueButton.setTypeface(Typeface.DEFAULT_BOLD);
        ScaleUtils.setTextSize(continueButton, 40);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides before notifying, so a listener that shows the panel again is not undone.
                hide();
                if (continueListener != null) {
                    continueListener.onContinue();
                }
            }
        });
        // The id must be assigned before the next-focus ids below, which reuse it.
        continueButton.setId(R.id.detail_system_check_window_continue_button);
        // Every direction points back at the button, so D-pad focus search from it lands on itself
        // while the panel is shown.
        continueButton.setNextFocusDownId(continueButton.getId());
        continueButton.setNextFocusUpId(continueButton.getId());
        continueButton.setNextFocusLeftId(continueButton.getId());
        continueButton.setNextFocusRightId(continueButton.getId());
    }

    /**
     * 打开窗口
     */
    public void show() {
        // Visibility comes first because requestFocus fails on a view that is GONE; reversing the
        // order would leave the button unfocused.
        setVisibility(VISIBLE);
        continueButton.requestFocus();
    }

    /**
     * 关闭窗口
     */
    public void hide() {
        // Hiding does not call the listener; only the button click does.
        setVisibility(GONE);
    }

    /**
     * 设置继续按钮的点击监听器
     */
    public void setOnContinueClickListener(OnContinueClickListener listener) {
        this.continueListener = listener;
    }

    /**
     * 点击监听器
     */
    public interface OnContinueClickListener {
        void onContinue();
    }
}
