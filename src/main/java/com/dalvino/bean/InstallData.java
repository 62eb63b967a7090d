package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class InstallData implements Serializable {
    public String packageName;
    public java.io.File file;
    public String pn_id;
    public boolean in_pn;
    public long time;

    public String getPackageName() {
        return packageName;
    }

    public java.io.File getFile() {
        return file;
    }

    public String getPn_id() {
        return pn_id;
    }

    public boolean isIn_pn() {
        return in_pn;
    }

    public long getTime() {
        return time;
    }
}
