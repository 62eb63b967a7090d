package com.dalvino.view;

import com.dalvino.activity.CurrentActivity;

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

    /** The focus drawer of the shown home; one with no drawer when no home made one yet. */
    public static synchronized FocusDrawer getInstance() {
        if (instance == null) {
            instance = new FocusDrawer(null);
        }
        return instance;
    }

    /** Moves the focus of the shown screen to the view with this tag, as soon as it is shown. */
    public void focusTo(String tag) {
        if (CurrentActivity.getInstance() != null) {
            CurrentActivity.getInstance().waitFocus(tag);
        }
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
