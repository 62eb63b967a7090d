/*
 * Row of the impressiontagentity table linking an app to a tag, keyed by app_tag_id, with the tag
 * name, a number and an impression flag. Rows are read and written through ImpressionTagDao, and
 * Serializable lets a row be written to a Java object stream.
 */
package com.dalvino.base.utils.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "impressiontagentity")
public class ImpressionTagEntity implements Serializable,Cloneable {

    /**
     * Primary key supplied by the caller; queryById, deleteById and createOrUpdate in
     * ImpressionTagDao all match on it.
     */
    @DatabaseField(id = true)
    private String app_tag_id;

    @DatabaseField
    private String app_id;

    @DatabaseField
    private String tag_id;

    @DatabaseField
    private String tag_name;

    /**
     * Boxed types let these columns hold null, and an object made with the no-argument constructor
     * keeps null until a setter runs.
     */
    @DatabaseField
    private Integer tag_num;

    @DatabaseField
    private Boolean isImpression;


    /**
     * ORMLite needs this: it creates an empty object and then fills its fields from a row.
     */
    public ImpressionTagEntity(){

    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_tag_id() {
        return app_tag_id;
    }

    public Boolean getIsImpression() {
        return isImpression;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public Integer getTag_num() {
        return tag_num;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_tag_id(String app_tag_id) {
        this.app_tag_id = app_tag_id;
    }

    public void setIsImpression(Boolean isImpression) {
        this.isImpression = isImpression;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTag_num(Integer tag_num) {
        this.tag_num = tag_num;
    }

    @Override
    public String toString() {
        return "ImpressionTagEntity{" +
                "app_tag_id='" + app_tag_id + '\''+
                "app_id='" + app_id + '\'' +
                ", tag_id='" + tag_id + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", tag_num=" + tag_num +
                ", isImpression=" + isImpression +
                '}';
    }

    /**
     * The primitive flag is boxed into isImpression, so objects built here never have a null flag.
     */
    public ImpressionTagEntity(String app_tag_id, String app_id, String tag_id, String tag_name, Integer tag_num, boolean isImpression) {
        this.app_tag_id = app_tag_id;
        this.app_id = app_id;
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.tag_num = tag_num;
        this.isImpression = isImpression;
    }
}
