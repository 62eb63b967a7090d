package com.dalvino.view;

/**
 * The app drawer that lists the installed apps, when one is showing: PackageChangeReceiver tells
 * it of installed, removed and updated packages.
 */
public class FocusDrawer {

    private static FocusDrawer instance;

    private final Drawer drawer;

    public FocusDrawer(Drawer drawer) {
        this.drawer = drawer;
        instance = this;
    }

    public static FocusDrawer getInstance() {
        return instance;
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public interface Drawer {
        void addPackage(String packageName);

        void removePackage(String packageName);

        void refreshPackage(String packageName);
    }
}
