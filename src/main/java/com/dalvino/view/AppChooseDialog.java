/*
 * Shows the app chooser as a full-screen dialog. One shared instance is created lazily by
 * getInstance. onCreate sizes the window as a system alert, initializes scaling, storage and
 * language settings, then sets an AppChooserScreen as the content. onStart and onStop report page
 * start and end to PageTracker under the same tag, and setIndex derives the subtitle from the
 * current language.
 */
package com.dalvino.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import base.screen.PopLayout;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.PageTracker;
import com.dalvino.screen.AppChooserScreen;

public class AppChooseDialog extends AlertDialog {
    /**
     * Shared instance: after the first call, getInstance returns it and ignores any Context passed
     * later.
     */
    private static AppChooseDialog instance;

    private String title;
    private String subtitle;
    private int index;
    private Context context;

    private final String tag = "AppChooseDialog";
    /**
     * The outer index is chosen by setIndex and the inner index by AppConfig.language.
     */
    private String[][] titles = new String[][]{
            {"全部应用", "全部應用"},
            {"选择添加常用应用", "選擇添加常用應用"}
    };

    protected AppChooseDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public static AppChooseDialog getInstance(Context context) {
        if (instance == null)
            instance = new AppChooseDialog(context);
        return instance;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            window.setWindowAnimations(R.style.dialog);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Runs before AppChooserScreen is constructed, so any scaling or language lookups made
        // while building the screen see initialized values.
        initConfig();
        PopLayout screen = new AppChooserScreen(getContext());
        screen.initViews();
        setContentView(screen);
    }

    private void initConfig() {
        ScaleUtils.init(getContext());
        AppConfig.initStorageDir(getContext());
        AppConfig.initLanguage();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // index must be 0 or 1, the rows of titles, and AppConfig.language must be a valid column.
        // Other values throw ArrayIndexOutOfBoundsException after index has already been stored.
        setSubtitle(titles[index][AppConfig.language]);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PageTracker.getInstance().onPageStart(context, tag);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageTracker.getInstance().onPageEnd(context, tag);
    }
}
