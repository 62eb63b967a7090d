package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.helper.MusicHelper;

/**
 * Pop-up menu for one app of the update list: its icon and name, a button for what its update
 * can do now (update, install the downloaded file, or cancel the running download) tagged bm-1,
 * and one that ignores its updates or takes it off the ignore list, tagged bm-2.
 */
public class UpdateMenu extends TwoButtonPop {

    /** Told which button was pressed, for which package and download id. */
    public interface IUpdateMenuOnClickCallback {
        void onDownloadButtonClick(String packname, String id, EnumUpdateMenuOperate action);

        enum EnumUpdateMenuOperate {
            updateMenu_idle,
            updateMenu_download,
            updateMenu_install,
            updateMenu_cancel,
            updateMenu_ignore,
            updateMenu_unignore,
        }
    }

    private ImageView icon;
    private TextView title;
    private FButton5 b1, b2;
    private UpdateAppDetailBean appBean;
    private boolean ignore;
    private IUpdateMenuOnClickCallback callback;
    private IUpdateMenuOnClickCallback.EnumUpdateMenuOperate action =
            IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_idle;
    private String[][] lang = {
            {"更新", "安装", "取消更新", "忽略更新", "取消忽略"},
            {"更新", "安裝", "取消更新", "忽略更新", "取消忽略"},
    };

    public UpdateMenu(Context context) {
        super(context, "bm-1", "bm-2", true);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        super.addView(icon, RelativeLayoutHelper.createSizedLayoutParams(160, 40, 100, 100, false));
        title = new TextView(context);
        title.setTextColor(0xffffffff);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.scaleMin(32));
        super.addView(title, RelativeLayoutHelper.createSizedLayoutParams(20, 150, 380, 50, false));

        b1 = button(context, "bm-1", 40, 0.5f, 0.6f, RelativeLayoutHelper.createSizedLayoutParams(53, 215, 316, 146, false));
        b2 = button(context, "bm-2", 40, 0.5f, 0.6f, RelativeLayoutHelper.createSizedLayoutParams(53, 375, 316, 146, false));
        b1.focusChanged(true);
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
        b2.setText(lang[AppConfig.errorCount][ignore ? 4 : 3]);
    }

    /** Takes the app and picks the first button's action from the state of its download. */
    public void setAppBean(UpdateAppDetailBean appBean) {
        this.appBean = appBean;
        title.setText(appBean.getApptitle());
        int id;
        try {
            id = Integer.parseInt(appBean.getAppid());
        } catch (Exception e) {
            id = 0;
        }
        DownloadAppStatusUtils.EnumAppStatus status =
                DownloadAppStatusUtils.getInstance().getAppStatus(appBean.getPackname(), id);
        int text = 0;
        switch (status) {
            case AppStatus_unknow:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_idle;
                break;
            case AppStatus_downloadTask_downloaded:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_install;
                text = 1;
                break;
            case AppStatus_downloadTask_downloading:
            case AppStatus_downloadTask_resume:
            case AppStatus_downloadTask_wait:
            case AppStatus_downloadTask_connecting:
            case AppStatus_downloadTask_pause:
            case AppStatus_downloadTask_pauseing:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_cancel;
                text = 2;
                break;
            default:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_download;
                break;
        }
        b1.setText(lang[AppConfig.errorCount][text]);
    }

    /** Shows the menu on the current screen; the callback hears the pressed button. */
    public void add(IUpdateMenuOnClickCallback callback) {
        this.callback = callback;
        MainActivity.getInstance().getCurScr().addPopView(this,
                RelativeLayoutHelper.createSizedLayoutParams(750, 214, 420, 555, false), keyHandler);
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }

    @Override
    protected void press() {
        if (callback != null && appBean != null) {
            IUpdateMenuOnClickCallback.EnumUpdateMenuOperate a = cur.equals("bm-1") ? action
                    : ignore ? IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_unignore
                    : IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_ignore;
            callback.onDownloadButtonClick(appBean.getPackname(), appBean.getAppid(), a);
        }
        remove();
    }
}
