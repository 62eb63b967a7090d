package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class IntentFilterInfo implements Serializable {
    public boolean systemApp;
    public String componentInfo;
    public boolean newState;

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setNewState(boolean newState) {
        this.newState = newState;
    }
}
