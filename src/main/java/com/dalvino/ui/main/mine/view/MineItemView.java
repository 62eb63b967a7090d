package com.dalvino.ui.main.mine.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

/**
 * The cover of one item of the "mine" page: for an app (type 1) its icon and label, read from the
 * package manager by package name; a banner (type 4) shows what is set on it. A click on an app
 * cover starts the app.
 */
public class MineItemView extends ImageView {

    /** the app's label, once a package is bound */
    public String label;
    private int type;
    private String packageName;

    public MineItemView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Binds the app of packageName: its icon and label, or nothing when it is not installed. */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        label = null;
        setImageDrawable(null);
        if (packageName == null) {
            return;
        }
        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = String.valueOf(info.loadLabel(pm));
            setImageDrawable(info.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Starts the bound app (type 1). */
    public void handleClick() {
        if (type != 1 || packageName == null) {
            return;
        }
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
