package com.dalvino.view;

import android.content.Context;

import base.config.AppConfig;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;

/**
 * Update settings pop-up of the update list: a row showing whether apps update on their own, and
 * buttons that turn it on (us-1) or off (us-2). The choice is the store's "autoUpdate" setting;
 * turning it on tells the listener, which starts the pending updates.
 */
public class UpdateSet extends TwoButtonPop {

    /** Told when the user turns automatic updates on. */
    public interface IUpdateSetListner {
        void onOpenAutoUpdate();
    }

    private UpdateSetTile row;
    private IUpdateSetListner listener;
    private String[][] lang = {
            {"自动更新", "应用需要更新时自动开始下载安装", "已开启", "已关闭", "开启自动更新", "关闭自动更新"},
            {"自動更新", "應用需要更新時自動開始下載安裝", "已開啟", "已關閉", "開啟自動更新", "關閉自動更新"}};

    public UpdateSet(Context context) {
        super(context, "us-1", "us-2", false);
        row = new UpdateSetTile(context);
        row.setTitle1(lang[AppConfig.errorCount][0]);
        row.setTitle2(lang[AppConfig.errorCount][1]);
        showState();
        super.addView(row, RelativeLayoutHelper.createSizedLayoutParams(40, 40, 834, 125, false));
        button(context, "us-1", 67, lang[AppConfig.errorCount][4]).focusChanged(true);
        button(context, "us-2", 538, lang[AppConfig.errorCount][5]);
    }

    private FButton5 button(Context context, String tag, int x, String text) {
        FButton5 b = button(context, tag, 32, 0.4924925f, 0.5769231f,
                RelativeLayoutHelper.createSizedLayoutParams(x, 190, 306, 146, false));
        b.setText(text);
        return b;
    }

    private void showState() {
        row.setInfo(lang[AppConfig.errorCount][com.dalvino.base.utils.config.AppConfig.autoUpdate ? 2 : 3]);
        row.postInvalidate();
    }

    /** Shows the pop-up on the current screen. */
    public void add(IUpdateSetListner listener) {
        this.listener = listener;
        MainActivity.getInstance().getCurScr().addPopView(this,
                RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 910) / 2, 340, 910, 380, false),
                keyHandler);
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }

    /** Saves the setting (on: us-1 pressed); turning it on from off tells the listener. */
    @Override
    protected void press() {
        boolean on = cur.equals("us-1");
        boolean was = com.dalvino.base.utils.config.AppConfig.autoUpdate;
        com.dalvino.base.utils.config.AppConfig.autoUpdate = on;
        SharePreferenceSaveHelper.putString(getContext().getApplicationContext(), "autoUpdate", String.valueOf(on));
        showState();
        if (on && !was && listener != null) {
            listener.onOpenAutoUpdate();
        }
        remove();
    }
}
