package com.dalvino.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.event.FocusListener;
import base.screen.BaseScreen;

import com.dalvino.helper.FileUtils;
import com.dalvino.install.InstallListener;
import com.dalvino.uploadfile.core.WebServerManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity that shows the store's screens. It keeps a stack of screens (the top one is
 * shown and gets the keys), moves the focus between the views of the shown screen by their tags,
 * and is reachable from anywhere as the current activity (getInstance).
 */
public class CurrentActivity extends Activity {
    /** a waitFocus whose view is not shown yet tries again after this (ms), this many times */
    private static final long FOCUS_RETRY = 50;
    private static final int FOCUS_TRIES = 100;

    private static CurrentActivity instance;
    private static boolean mainSer;

    /** the store's channel name, sent with statistics */
    public static String chanel = "";
    /** the package last started from the store, and when (ms) */
    public static String mPackName = "";
    public static long mTime;
    /** the remote transfer's web server while it runs (settings turn it on and off) */
    public static WebServerManager remote;

    /** told when the system installer comes over this activity and leaves it again */
    public InstallListener installListener;
    /** true while this activity is in front */
    public boolean isFront;

    private final ArrayList<BaseScreen> screens = new ArrayList<BaseScreen>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout root;

    public static CurrentActivity getInstance() {
        return instance;
    }

    /** Records a user action for the statistics. */
    public static void onEvent(String event) {
        MobclickAgent.onEvent(instance == null ? null : instance.getApplicationContext(), event);
    }

    public static void setMainSer(boolean on) {
        mainSer = on;
    }

    public static boolean isMainSer() {
        return mainSer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseScreen s = getCurScr();
        if (s != null) {
            s.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        isFront = true;
        if (installListener != null) {
            installListener.onInstallChanged(false);
        }
        BaseScreen s = getCurScr();
        if (s != null) {
            s.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        if (installListener != null && isFinishing() == false) {
            installListener.onInstallChanged(true);
        }
        BaseScreen s = getCurScr();
        if (s != null) {
            s.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseScreen s = getCurScr();
        if (s != null) {
            s.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        for (BaseScreen s : screens) {
            s.onDestroy();
        }
        screens.clear();
        if (instance == this) {
            instance = null;
        }
    }

    // ---- the screen stack ----

    /** The shown screen, or null. */
    public BaseScreen getCurScr() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Shows this screen in place of the shown one, which is destroyed. */
    public void setCurScr(BaseScreen screen) {
        BaseScreen old = getCurScr();
        if (old != null) {
            screens.remove(old);
            root.removeView(old);
            if (old != screen) {
                old.onDestroy();
            }
        }
        push(screen);
    }

    /** Shows this screen over the shown one, which comes back when this one is destroyed. */
    public void addCurScr(BaseScreen screen) {
        BaseScreen old = getCurScr();
        if (old != null) {
            old.setVisibility(View.GONE);
        }
        push(screen);
    }

    /**
     * Destroys the shown screen and shows the one under it again, with its focus; with no screen
     * left the activity finishes.
     */
    public void destoryCurScreen() {
        BaseScreen old = getCurScr();
        if (old == null) {
            return;
        }
        screens.remove(old);
        root.removeView(old);
        old.onDestroy();
        BaseScreen s = getCurScr();
        if (s == null) {
            finish();
            return;
        }
        s.setVisibility(View.VISIBLE);
        View focused = s.getCur() == null ? null : s.findViewWithTag(s.getCur());
        if (focused instanceof FocusListener) {
            ((FocusListener) focused).focusChanged(true);
        }
    }

    private void push(BaseScreen screen) {
        ViewGroup parent = (ViewGroup) screen.getParent();
        if (parent != null) {
            parent.removeView(screen);
        }
        screen.setVisibility(View.VISIBLE);
        screens.add(screen);
        if (root == null) {
            // made with the first screen: an activity that shows its own views (the file manager)
            // asks for window features after onCreate and sets its own content
            root = new FrameLayout(this);
            setContentView(root);
        }
        root.addView(screen, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    // ---- focus ----

    /**
     * Moves the focus of the shown screen to the view with this tag: the view that had it is told
     * it lost it, this one that it has it, and the screen's current name becomes the tag. Returns
     * false (and changes nothing) when there is no such view or it cannot take the focus.
     */
    public boolean setFocus(String tag) {
        BaseScreen s = getCurScr();
        return s != null && s.moveFocus(tag);
    }

    /** Focuses the view with this tag as soon as it is shown (it may not be laid out yet). */
    public void waitFocus(String tag) {
        waitFocus(tag, 0);
    }

    public void waitFocus(final String tag, long delay) {
        if (tag == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            private int tries;

            @Override
            public void run() {
                BaseScreen s = getCurScr();
                View v = s == null ? null : s.findViewWithTag(tag);
                if (v != null && v.isShown()) {
                    setFocus(tag);
                } else if (++tries < FOCUS_TRIES && !isFinishing()) {
                    handler.postDelayed(this, FOCUS_RETRY);
                }
            }
        }, delay);
    }

    // ---- keys ----

    /** Keys go to the shown screen (see BaseScreen.onKey). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseScreen s = getCurScr();
        if (s != null && s.onKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- the app ----

    /** Leaves the store: the activity finishes. */
    public void quit() {
        finish();
    }

    public boolean isRunning() {
        return !isFinishing();
    }

    public String getVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** An install started from the store ended (ok: it succeeded); the shown screen is told. */
    public void installFinish(String packageName, boolean ok) {
        BaseScreen s = getCurScr();
        if (ok && s != null) {
            s.appInstalled(packageName);
        }
    }

    /** An uninstall ended (ok: it succeeded); the shown screen is told. */
    public void uninstallFinish(String packageName, boolean ok) {
        BaseScreen s = getCurScr();
        if (ok && s != null) {
            s.appUninstalled(packageName);
        }
    }

    /** The remote transfer is turned off: its server stops and is dropped. */
    public void onDisconnected() {
        if (remote != null) {
            remote.stop();
            remote = null;
        }
    }

    /**
     * Clears what the store keeps as cache (images, pages and the like in its cache folders);
     * downloads, settings and databases stay.
     */
    public void clearData() {
        for (File dir : new File[]{getCacheDir(), getExternalCacheDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    FileUtils.deleteFile(f);
                }
            }
        }
    }
}
