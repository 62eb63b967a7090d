package com.dalvino.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** First-level category (apps, games, video …) holding its second-level categories. */
public class AppClassificationOneLevelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typename;
    private String id;
    private ArrayList<AppClassificationTwoLevelBean> item;

    public String getTypename() {
        return typename;
    }

    public String getId() {
        return id;
    }

    public ArrayList<AppClassificationTwoLevelBean> getItem() {
        return item;
    }
}
