/*
 * Builds a low-storage prompt laid out at fixed design coordinates: a background panel, a title, a
 * message and two focusable buttons, continue installing and uninstall apps. Focus links keep
 * D-pad movement inside the two buttons. Either button ends in dismiss, which hides the view and
 * then notifies the listener set through setOnActionListener. The uninstall button first records
 * an event and opens the low-space uninstall screen. Texts come from a two-row table indexed by
 * AppConfig.language.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.ItemClickListener;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 空间不足提示框
 */
public class StorageCleanDialog extends RelativeLayout {

    private FocusButton installButton;
    /**
     * Optional, since dismiss skips it when null; set it before the dialog can be dismissed if the
     * caller must learn of the dismissal.
     */
    private ActionListener actionListener;

    public StorageCleanDialog(Context context) {
        super(context);
        super.setBackgroundColor(Color.TRANSPARENT);
        BackgroundImageView backgroudIV = new BackgroundImageView(context);
        backgroudIV.setImage(R.drawable.memory_bg, -1);
        // Background panel at design position (576, 300), 766 by 451; the title, message and
        // buttons are positioned inside this area.
        addView(backgroudIV, LayoutUtils.createLayoutParams(576, 300, 766, 451, false));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //提示内容标签：
        TextView titleText;
        titleText = new TextView(context);
        // One row per language; the columns are title, continue label, uninstall label and
        // message.
        final String[][] s = {{"空间不足提示", "继续安装", "卸载应用", "您的电视空间不足，可能会影响到正常安装！"},
                {"空間不足提示", "繼續安裝", "卸載應用", "您的電視空間不足，可能會影響到正常安裝！"}};
        titleText.setText(s[AppConfig.language][0]);
        // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the drawn
        // size equal that pixel value.
        titleText.setTextSize(ScaleUtils.scaleTextSize(46) / dm.scaledDensity);

        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Same x and width as the panel, so the horizontally centred title is centred over it.
        addView(titleText, LayoutUtils.createLayoutParams(576, 330, 766, -1, false));

        //提示内容标签：
        TextView messageText = new TextView(context);
        messageText.setText(s[AppConfig.language][3]);
        messageText.setTextSize(ScaleUtils.scaleTextSize(32) / dm.scaledDensity);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.START | Gravity.TOP);
        messageText.setEllipsize(TextUtils.TruncateAt.END);
        // Inset 50 units from the panel's left (626 - 576) and 680 wide, leaving 36 units on the
        // right (766 - 680 - 50).
        addView(messageText, LayoutUtils.createLayoutParams(626, 432, 680, -1, false));

        // 继续安装：
        installButton = new FocusButton(context);
        installButton.setFocusId(R.drawable.liebiao_nav_focus);
        installButton.setUnFocusId(R.drawable.liebiao_nav_focus2);
        installButton.setText(s[AppConfig.language][1]);
        installButton.setTextSize(ScaleUtils.scaleHeight(40) / dm.scaledDensity);
        installButton.setTextColor(getResources().getColor(R.color.white));
        installButton.setTypeface(Typeface.DEFAULT_BOLD);
        addView(installButton, LayoutUtils.createLayoutParams(634, 571, 306, 146, false));
        // The ids are needed by the setNextFocus calls below, which refer to them.
        installButton.setId(R.id.id_storage_not_enough_clear_btn);

        // 卸载应用：
        FocusButton uninstallButton = new FocusButton(context);
        uninstallButton.setFocusId(R.drawable.liebiao_nav_focus);
        uninstallButton.setUnFocusId(R.drawable.liebiao_nav_focus2);
        uninstallButton.setText(s[AppConfig.language][2]);
        uninstallButton.setTextSize(ScaleUtils.scaleHeight(40) / dm.scaledDensity);
        uninstallButton.setTextColor(getResources().getColor(R.color.white));
        uninstallButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Same row and size as the install button, 342 units to its right (976 - 634).
        addView(uninstallButton, LayoutUtils.createLayoutParams(976, 571, 306, 146, false));
        uninstallButton.setId(R.id.id_storage_not_enough_uninstall_btn);

        // Install starts with the focused drawable and uninstall with the unfocused one, so
        // install looks selected when the dialog opens.
        installButton.setBackgroundResource(R.drawable.liebiao_nav_focus);
        uninstallButton.setBackgroundResource(R.drawable.liebiao_nav_focus2);

        // 上下左右 关联
        // install button
        installButton.setNextFocusLeftId(installButton.getId());
        installButton.setNextFocusUpId(installButton.getId());
        installButton.setNextFocusRightId(uninstallButton.getId());
        installButton.setNextFocusDownId(installButton.getId());
        // uninstall button
        uninstallButton.setNextFocusLeftId(installButton.getId());
        uninstallButton.setNextFocusUpId(uninstallButton.getId());
        uninstallButton.setNextFocusRightId(uninstallButton.getId());
        uninstallButton.setNextFocusDownId(uninstallButton.getId());

        // Continue installing takes no action here beyond closing the dialog.
        installButton.setOnItemViewListener(new ItemClickListener() {
            @Override
            public void onItemSelected2(int position, View view) {

            }

            @Override
            public void onItemClick(View view) {
                // 继续安装
                dismiss();
            }
        });

        uninstallButton.setOnItemViewListener(new ItemClickListener() {
            @Override
            public void onItemSelected2(int position, View view) {

            }

            @Override
            public void onItemClick(View view) {
                // 卸载应用
                CurrentActivity.onEvent("neicunbuzu_xiezai");
                // The uninstall screen is requested before dismiss, so the listener runs after
                // that request.
                ActivityLauncher.openAppUninstallLowSpace(true);
                dismiss();
            }
        });
    }

    /**
     * Hides the view rather than removing it, so the instance stays in its parent and can be made
     * visible again.
     */
    public void dismiss() {
        setVisibility(View.GONE);
        if (null != actionListener) {
            actionListener.onAction();
        }
    }

    public interface ActionListener {
        void onAction();
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
