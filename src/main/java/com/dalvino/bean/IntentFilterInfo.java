package com.dalvino.bean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One boot receiver the auto-start manager found: its component (with the enabled state it has
 * or is to be given, PackageManager's COMPONENT_ENABLED_STATE_* values) and the app it belongs to.
 */
public class IntentFilterInfo implements Serializable {
    public boolean systemApp;
    public ComponentInfo componentInfo;
    public boolean newState;

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setNewState(boolean newState) {
        this.newState = newState;
    }

    /** A receiver component and its enabled state. */
    public static class ComponentInfo implements Serializable {
        public PackageInfo packageInfo;
        public int currentEnabledState;

        /** The default state (0) counts as enabled, as a component is unless disabled. */
        public boolean isCurrentlyEnabled() {
            return currentEnabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && currentEnabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && currentEnabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        }
    }

    /** The app a receiver belongs to. */
    public static class PackageInfo implements Serializable {
        public String packageName;
        public String packageLabel;
        public boolean isSystem;
        public transient Drawable icon;
    }
}
