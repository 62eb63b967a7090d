package base.main;

import android.os.Build;
import android.os.Bundle;

import base.config.AppConfig;
import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.screen.BaseScreen;
import base.screen.PopLayout;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.screen.MainScreen2;

/**
 * The store's launcher activity, and the base of the activities that show a list screen (they
 * set their own screen in onCreate). Opened from the launcher, it shows the home screen.
 */
public class MainActivity extends CurrentActivity {
    /** the device model, sent with requests */
    public static String mode = Build.MODEL == null ? "" : Build.MODEL;
    /** the store's channel name, sent with requests */
    public static String channel = "";
    /** the two addresses sent with a download error report */
    public static String[] ip = new String[2];

    public static MainActivity getInstance() {
        CurrentActivity a = CurrentActivity.getInstance();
        return a instanceof MainActivity ? (MainActivity) a : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.initScreen(this);
        AppConfig.initCachePath(this);
        String lang = PrefsUtil.getString(this, "lang");
        if (lang != null) {
            AppConfig.errorCount = Integer.parseInt(lang);
            AppConfig.languageIndex = AppConfig.errorCount;
        }
        if (getClass() == MainActivity.class) {
            BaseScreen home = createHomeScreen();
            if (home != null) {
                setCurScr(home);
                if (home instanceof PopLayout) {
                    ((PopLayout) home).initViews();
                } else {
                    home.init();
                }
                waitFocus(home.getDefaultFocus());
            }
        }
    }

    /** The home screen the launcher opens on. */
    protected BaseScreen createHomeScreen() {
        return new MainScreen2(this);
    }
}
