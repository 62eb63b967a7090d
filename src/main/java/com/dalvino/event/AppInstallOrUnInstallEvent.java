package com.dalvino.event;

/** Posted on the event bus when an app is installed (type 1) or uninstalled (type 2). */
public class AppInstallOrUnInstallEvent {

    private final int type;
    private final boolean success;
    private final String packageName;

    public AppInstallOrUnInstallEvent(int type, boolean success, String packageName) {
        this.type = type;
        this.success = success;
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPackageName() {
        return packageName;
    }
}
