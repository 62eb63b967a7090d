/*
 * ORMLite-mapped record pairing an app id with a date-time string; because it extends
 * BaseDaoEnabled, a row can save or refresh itself once ORMLite has given it a DAO.
 */
package com.dalvino.base.utils.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class FeedBackEntity extends BaseDaoEnabled<FeedBackEntity, Integer> {

    /**
     * The database assigns this key on insert, so callers do not set it before creating a row.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String appId;

    @DatabaseField
    public String dateTime;

    public String getAppId() {
        return appId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
