package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ApkBean implements Serializable {
    public android.graphics.drawable.Drawable icon;
    public String formatedFileSize;
    public String versionName;
    public CharSequence label;
    public boolean choosen;
    public String packName;
    public String filePath;
    public long fileLength;

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }

    public String getFormatedFileSize() {
        return formatedFileSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }
}
