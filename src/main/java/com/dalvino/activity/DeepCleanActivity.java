package com.dalvino.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.dalvino.helper.CacheCleaner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Deep cleaning: removes what apps that are no longer installed left on the shared storage
 * (Android/data and Android/obb) and shows how much was freed.
 */
public class DeepCleanActivity extends CurrentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView result = new TextView(this);
        result.setGravity(Gravity.CENTER);
        result.setBackgroundColor(0xff0b1a33);
        result.setTextColor(Color.WHITE);
        result.setTextSize(ScreenAdapter.scaleMin(40) / getResources().getDisplayMetrics().scaledDensity);
        setContentView(result);
        long freed = CacheCleaner.cleanCacheWithToast(this, leftovers());
        result.setText(freed > 0 ? "已清理 " + Formatter.formatFileSize(this, freed) : "没有需要清理的残留文件");
    }

    /** Packages with folders under Android/data or Android/obb that are not installed. */
    private Set<String> leftovers() {
        Set<String> packages = new HashSet<>();
        File root = Environment.getExternalStorageDirectory();
        for (String dir : new String[]{"Android/data", "Android/obb"}) {
            String[] names = root == null ? null : new File(root, dir).list();
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if (!isInstalled(name)) {
                    packages.add(name);
                }
            }
        }
        return packages;
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
