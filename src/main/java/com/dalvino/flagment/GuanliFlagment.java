package com.dalvino.flagment;

import android.content.Context;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.view.BaseCanvasView;
import com.dalvino.view.CenterIconView;

/**
 * The management (管理) tab of the home screen: one tile per tool of the store (updates with the
 * number of apps that have one, uninstall, installation packages, downloads, network speed,
 * device information, settings), each opening its screen.
 */
public class GuanliFlagment extends ChannelFlagment {

    private static final String[] NAMES = {"应用更新", "应用卸载", "安装包管理", "下载管理", "网络测速", "设备信息", "设置"};
    private static final int[] ICONS = {R.drawable.home_watch_icon_update, R.drawable.img_xiezai, R.drawable.apk_icon,
            R.drawable.download_bj_a, R.drawable.cesu_button_1, R.drawable.cpu_icon, R.drawable.shezhi_you};

    private CenterIconView updateTile;

    public GuanliFlagment(Context context) {
        super(context);
    }

    @Override
    protected void request(com.dalsaria.www.okhttp.callback.ResultCallback<com.dalvino.bean.JingPingHomeMainBean> callback) {
    }

    @Override
    protected void load() {
        for (int i = 0; i < NAMES.length; i++) {
            CenterIconView tile = new CenterIconView(getContext());
            tile.setName(NAMES[i]);
            // CenterIconView draws the icon set by setIconResId over its colour, the name under
            // the icon (from y 360): a tile of 300 x 440
            tile.setIconResId(ICONS[i]);
            tile.setbackColor(0x25ffffff);
            addEntry(tile, 90 + i * 330, 40, 300, 440);
            if (i == 0) {
                updateTile = tile;
            }
        }
        loaded = true;
        updateState();
    }

    @Override
    protected String getNavName() {
        return "管理";
    }

    /** Shows the number of installed apps with an update on the update tile. */
    public void updateState() {
        if (updateTile == null) {
            return;
        }
        AppUpdateHelper.getInstance().subscribeUpdateCount(count -> {
            updateTile.setNum(count);
            updateTile.setNew(count != null && !"0".equals(count));
            updateTile.postInvalidate();
        });
    }

    @Override
    protected void onTileClick(BaseCanvasView tile) {
        switch (tiles.indexOf(tile)) {
            case 0:
                ActivityLauncher.openAppUpdateDefault();
                break;
            case 1:
                ActivityLauncher.openAppUninstallDefault();
                break;
            case 2:
                ActivityLauncher.openApkManagerDefault();
                break;
            case 3:
                ActivityLauncher.openDownloadManagerDefault();
                break;
            case 4:
                ActivityLauncher.openNetSpeedDefault();
                break;
            case 5:
                ActivityLauncher.openDeviceInfoDefault();
                break;
            case 6:
                ActivityLauncher.openSettingsDefault();
                break;
            default:
                break;
        }
    }
}
