package com.dalvino.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import base.screen.PopLayout;
import base.utils.SharedPrefsUtil;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.uploadfile.core.WebServerManager;

/**
 * Remote transfer (远程传输): tells the address a phone's browser on the same network opens to
 * send files and apps to the TV, and whether the transfer server runs. The server is turned on and
 * off in the settings ("is_use_remote_service"), which set {@link #serverState} while this screen
 * is open.
 */
public class RemoteTransferScreen extends PopLayout {
    public static final int STATE_RUNNING = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_STARTING = 3;

    /** true while the screen is shown */
    public static boolean isActive;
    /** one of the STATE_ values */
    public static int serverState;

    private TextView address;
    private TextView state;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showState();
            if (isActive) {
                postDelayed(this, 1000);
            }
        }
    };
    private String[][] lang = {
            {"远程传输", "手机与电视连接同一网络，在手机浏览器中打开以下地址，即可把文件和应用传到电视",
                    "服务已开启", "服务已关闭，请在设置中开启远程传输", "正在开启服务..."},
            {"遠程傳輸", "手機與電視連接同一網絡，在手機瀏覽器中打開以下地址，即可把文件和應用傳到電視",
                    "服務已開啟", "服務已關閉，請在設置中開啟遠程傳輸", "正在開啟服務..."}};

    public RemoteTransferScreen(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        String[] text = lang[AppConfig.language];
        TextView title = text(text[0], 48);
        super.addView(title, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 80, false));
        TextView hint = text(text[1], 30);
        super.addView(hint, LayoutUtils.createParams(260, 300, AppConfig.screenWidth - 520, 100, false));
        address = text("", 60);
        address.setTag("address");
        super.addView(address, LayoutUtils.createParams(0, 460, AppConfig.screenWidth, 100, false));
        state = text("", 30);
        super.addView(state, LayoutUtils.createParams(0, 620, AppConfig.screenWidth, 60, false));

        // The server runs whenever the setting is on (its default), also when the store was
        // started without passing through the settings.
        if (CurrentActivity.remote == null && (Boolean) SharedPrefsUtil.get("is_use_remote_service", true)) {
            CurrentActivity.remote = new WebServerManager();
            CurrentActivity.remote.start();
        }
        serverState = CurrentActivity.remote != null && CurrentActivity.remote.isAlive()
                ? STATE_RUNNING : STATE_CLOSED;
        isActive = true;
        post(refresh);
    }

    private TextView text(String s, int size) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        ScaleUtils.setTextSize(t, size);
        return t;
    }

    /** Shows the address and the server's state; a started server counts as running once it is. */
    private void showState() {
        WebServerManager remote = CurrentActivity.remote;
        if (serverState == STATE_STARTING && remote != null && remote.isAlive()) {
            serverState = STATE_RUNNING;
        }
        String[] text = lang[AppConfig.language];
        if (serverState == STATE_RUNNING && remote != null) {
            address.setText(remote.getAddress());
            state.setText(text[2]);
        } else {
            address.setText("");
            state.setText(serverState == STATE_STARTING ? text[4] : text[3]);
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        if (address != null) {
            isActive = true;
            removeCallbacks(refresh);
            post(refresh);
        }
    }

    @Override
    public void onQuit() {
        isActive = false;
        removeCallbacks(refresh);
        CurrentActivity.getInstance().finish();
    }

    @Override
    public void onDestroy() {
        isActive = false;
        removeCallbacks(refresh);
    }

    @Override
    public String getDefaultFocus() {
        return "address";
    }
}
