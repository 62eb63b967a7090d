/*
 * Builds an overlay at fixed positions that warns of low storage, with a background image, a
 * title, a message and two buttons that lead to data cleaning or app uninstalling. Layout params
 * come from RelativeLayoutHelper with hard-coded design coordinates, and text sizes are converted
 * from scaled pixels to sp. Focus links keep D-pad navigation inside the two buttons. show makes
 * the view visible and moves focus to the clean button half a second later; either button logs an
 * event through MainActivity.onEvent, opens its target through Manager and hides the overlay.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ItemClickListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;

public class StorageNotEnoughView extends RelativeLayout {

    private TwoStateButton fbClean;
    private TwoStateButton fbUninstall;
    private TextView titleText;
    private TextView messageText;
    /**
     * Columns are title, clean label, uninstall label and message, in that order; the row is
     * chosen by AppConfig.errorCount, which must be 0 or 1.
     */
    private String lang[][] = {{"空间不足提示","清理数据","卸载应用","您的电视空间不足，可能会影响到正常安装，建议卸载部分应用！"},
            {"空間不足提示","清理數據","卸載應用","您的電視空間不足，可能會影響到正常安裝，建議卸載部分應用！"}};
    public StorageNotEnoughView(Context context) {
        super(context);
        super.setBackgroundColor(Color.TRANSPARENT);


        Image background = new Image(context);
        background.setImg("memory_bg.png", -1);
        super.addView(background, RelativeLayoutHelper.createSizedLayoutParams(576, 300, 766, 451, false));

        //标题文字
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        titleText = new TextView(context);
        titleText.setText(lang[AppConfig.errorCount][0]);
        // setTextSize expects sp, so dividing the scaled pixel size by scaledDensity makes the
        // text render at that pixel size: 69 px at scaledDensity 1.5 becomes 46 sp, which is drawn
        // as 69 px.
        titleText.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setGravity(Gravity.CENTER);
        super.addView(titleText, RelativeLayoutHelper.createSizedLayoutParams(576, 330, 766, -1, false));

        //中间提示文字
        messageText = new TextView(context);
        messageText.setText(lang[AppConfig.errorCount][3]);
        messageText.setTextSize(ScreenAdapter.scaleMin(32) / dm.scaledDensity);
        messageText.setTextColor(0xFFFFFFFF);
        messageText.setGravity(Gravity.START | Gravity.TOP);
        messageText.setEllipsize(TextUtils.TruncateAt.END);
        super.addView(messageText, RelativeLayoutHelper.createSizedLayoutParams(626, 432, 680, -1, false));

        fbClean = new TwoStateButton(context);
        fbClean.setFocusId(R.drawable.liebiao_nav_focus);
        fbClean.setUnFocusId(R.drawable.liebiao_nav_focus2);
        fbClean.setText(lang[AppConfig.errorCount][1]);
        fbClean.setTextSize(ScreenAdapter.scaleHeight(40) / dm.scaledDensity);
        fbClean.setTextColor(getResources().getColor(R.color.white));
        fbClean.setTypeface(Typeface.DEFAULT_BOLD);
        // Explicit ids let the nextFocus links below name the buttons.
        fbClean.setId(65555);
        super.addView(fbClean, RelativeLayoutHelper.createSizedLayoutParams(634, 571, 306, 146, false));

        fbUninstall = new TwoStateButton(context);
        fbUninstall.setFocusId(R.drawable.liebiao_nav_focus);
        fbUninstall.setUnFocusId(R.drawable.liebiao_nav_focus2);
        fbUninstall.setText(lang[AppConfig.errorCount][2]);
        fbUninstall.setTextSize(ScreenAdapter.scaleHeight(40) / dm.scaledDensity);
        fbUninstall.setTextColor(getResources().getColor(R.color.white));
        fbUninstall.setTypeface(Typeface.DEFAULT_BOLD);
        fbUninstall.setId(65556);
        super.addView(fbUninstall, RelativeLayoutHelper.createSizedLayoutParams(976, 571, 306, 146, false));

        // The starting backgrounds give the clean button its focused look, which matches show(),
        // since show() gives that button focus.
        fbClean.setBackgroundResource(R.drawable.liebiao_nav_focus);
        fbUninstall.setBackgroundResource(R.drawable.liebiao_nav_focus2);
        // Every direction except the move between the two buttons points back at the button
        // itself, so focus cannot leave the pair: right goes from clean to uninstall, and left
        // goes back.
        fbClean.setNextFocusLeftId(fbClean.getId());
        fbClean.setNextFocusUpId(fbClean.getId());
        fbClean.setNextFocusRightId(fbUninstall.getId());
        fbClean.setNextFocusDownId(fbClean.getId());
        fbUninstall.setNextFocusLeftId(fbClean.getId());
        fbUninstall.setNextFocusUpId(fbUninstall.getId());
        fbUninstall.setNextFocusRightId(fbUninstall.getId());
        fbUninstall.setNextFocusDownId(fbUninstall.getId());

        fbClean.setOnItemViewListener(new ItemClickListener() {
            @Override
            public void onItemClick(View container) {
                //清除缓存
                MainActivity.onEvent("neicunbuzu_qingli");
                // Navigation starts first; hide afterwards only sets visibility to GONE and keeps
                // the view attached.
                Manager.toCleanActivity();
                StorageNotEnoughView.this.hide();
            }

            @Override
            public void onItemEvent(int event, View container) {
            }
        });

        fbUninstall.setOnItemViewListener(new ItemClickListener() {
            @Override
            public void onItemClick(View container) {
                //卸载应用
                MainActivity.onEvent("neicunbuzu_xiezai");
                Manager.toAppUninstallActivity(true);
                StorageNotEnoughView.this.hide();
            }

            @Override
            public void onItemEvent(int event, View container) {
            }
        });
    }

    public void show() {
        // new Handler() binds to the calling thread's Looper, so show must run on a thread that
        // has one, normally the UI thread. Each call posts another delayed focus request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus goes to the container first, then to fbClean.
                StorageNotEnoughView.this.requestFocus();
                fbClean.requestFocus();
            }

        }, 500);

        // Visibility changes at once; focus follows 500 ms later.
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

}
