/*
 * Row of a key-value table: a caller-supplied text id and a stored value string.
 */
package com.dalvino.base.utils.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class GsonEntity extends BaseDaoEnabled<GsonEntity, Integer> {
    /**
     * Primary key that is not generated, so it must be set before GsonDao.save, which uses it to
     * choose between insert and update.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    private String gsonValue;

    public String getGsonValue() {
        return gsonValue;
    }

    public String getId() {

        return id;
    }

    public void setGsonValue(String gsonValue) {
        this.gsonValue = gsonValue;
    }

    public void setId(String id) {

        this.id = id;
    }

    @Override
    public String toString() {
        return "GsonEntity{" +
                "id='" + id + '\'' +
                ", gsonValue='" + gsonValue + '\'' +
                '}';
    }
}
