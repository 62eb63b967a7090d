package base.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import base.config.AppConfig;
import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.screen.BaseScreen;
import base.screen.PopLayout;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.screen.MainScreen2;
import com.dalvino.view.UpdateView;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;

/**
 * The base of the store's activities that show a screen: the home (its launcher, Main) and the
 * list screens (they set their own screen in onCreate).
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
    }

    /**
     * Shows the home screen on the tab at this position (the tab and its page); out of range, on
     * the tab its default focus names.
     */
    protected void showHome(int tabIndex) {
        BaseScreen home = createHomeScreen();
        if (home == null) {
            return;
        }
        setCurScr(home);
        if (home instanceof PopLayout) {
            ((PopLayout) home).initViews();
        } else {
            home.init();
        }
        if (home instanceof MainScreen2) {
            if (tabIndex < 0 || tabIndex >= com.dalvino.base.utils.config.AppConfig.mainTabs.size()) {
                String focus = home.getDefaultFocus();
                tabIndex = com.dalvino.base.utils.config.AppConfig.getTabIndexById(
                        Integer.parseInt(focus.substring(focus.indexOf('-') + 1)));
            }
            ((MainScreen2) home).selectTabByIndex(tabIndex);
        } else {
            waitFocus(home.getDefaultFocus());
        }
    }

    /** the ad engine's boot ad over the home screen while it plays */
    private AdView bootAd;

    /**
     * The boot picture (position 54, "boot" in AdConfig's map) with its count-down, until it ends;
     * then (or at once without one) the store's update check and the start's pop-ups (UpdateView).
     */
    protected void showBootAd() {
        // VAST takes the first number as the ad position
        bootAd = WasuAdEngine.getInstance().getImageAd(54, 0, false, null, new AdViewListener() {
            // the picture stops itself when its count-down reaches 0 (AdStopped)
            public void AdLoaded(AdView.Property property) { }
            public void AdStarted(AdExtension adExtension) { }
            public void AdStopped() { closeBootAd(); }
            public void AdSkipped() { closeBootAd(); }
            public void AdClickThru(AdExtension adExtension) { }
            public void AdPause() { }
            public void AdResume() { }
            public void AdBufferStart() { }
            public void AdBufferEnd() { }
            public void AdUserClose() { closeBootAd(); }
            public void AdError() { closeBootAd(); }
        });
        if (bootAd != null) {
            addContentView(bootAd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            UpdateView.checkUpdate();
        }
    }

    /** While the boot ad shows, the remote's keys go to it (OK on an ad that takes clicks is its click), not to the home under it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (bootAd == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (bootAd.adKeyPressed(keyCode) != null) {
            bootAd.sendClickEvent();
        }
        return true;
    }

    private void closeBootAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bootAd != null && bootAd.getParent() != null) {
                ((ViewGroup) bootAd.getParent()).removeView(bootAd);
            }
            if (bootAd != null) {
                UpdateView.checkUpdate(); // the start's update check and pop-ups follow the boot ad, once
            }
            bootAd = null;
        });
    }

    /** The home screen the launcher opens on. */
    protected BaseScreen createHomeScreen() {
        return new MainScreen2(this);
    }
}
