package com.dalvino.base.router;

import java.io.Serializable;
import java.util.List;

/**
 * Where a server item jumps to ("jumpConfig"/"jumpconfig" in the store's JSON): the package, how
 * to start it (startType), how to build the intent (intentType), and the extras (args).
 * RouteLauncher turns it into an Intent.
 */
public class RouterInfo implements Serializable {
    private int intentType;
    private int startType;
    private String packageName;
    private String[] category;
    private Integer flags;
    private ActionInfo actionObject;
    private List<PactData> args;

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String[] getCategory() {
        return category;
    }

    public Integer getFlags() {
        return flags;
    }

    public ActionInfo getActionObject() {
        return actionObject;
    }

    public void setActionObject(ActionInfo actionObject) {
        this.actionObject = actionObject;
    }

    public List<PactData> getArgs() {
        return args;
    }

    public void setArgs(List<PactData> args) {
        this.args = args;
    }

    public static class ActionInfo implements Serializable {
        private String actionString;
        private String actionUri;
        private String componentString;

        public String getActionString() {
            return actionString;
        }

        public String getActionUri() {
            return actionUri;
        }

        public String getComponentString() {
            return componentString;
        }

        public void setComponentString(String componentString) {
            this.componentString = componentString;
        }
    }

    public static class PactData implements Serializable {
        private String key;
        private String value;
        private String vtype;
        private List<PactData> bundleValue;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getVtype() {
            return vtype;
        }

        public void setVtype(String vtype) {
            this.vtype = vtype;
        }

        public List<PactData> getBundleValue() {
            return bundleValue;
        }
    }
}
