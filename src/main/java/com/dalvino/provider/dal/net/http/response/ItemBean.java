package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class ItemBean implements Serializable {
    public String modelName;
    public String navName;

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }
}
