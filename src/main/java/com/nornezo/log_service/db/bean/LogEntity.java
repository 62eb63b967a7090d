/*
 * Maps one row of the Room table LogEntity, with columns for an endpoint, project, store, JSON
 * text and timestamp. The id is the key, and the caller must set it. Room reads and writes the
 * public fields directly, and LogEntityDao_Impl binds and fills them by name.
 */
package com.nornezo.log_service.db.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "LogEntity")
public class LogEntity {
     /**
      * Ids are not generated, so each new record needs an id from the caller. Through the DAO's
      * REPLACE strategy, a second insert with the same id overwrites the first row.
      */
     @NonNull
     @PrimaryKey(autoGenerate = false)
     public Long id;
     public String endPoint;
     public String project;
     public String store;
     public String jsonString;
     public Long timestamp;

    /**
     * Room uses this no-argument constructor when reading rows. queryRecordFromDB builds each item
     * with it and then assigns every field.
     */
    public LogEntity() {
    }

    /**
     * Room ignores this constructor, so it serves callers that build a complete record in one
     * step.
     */
    @Ignore
    public LogEntity(@NonNull Long id, String endPoint, String project, String store, String jsonString, Long timestamp) {
        this.id = id;
        this.endPoint = endPoint;
        this.project = project;
        this.store = store;
        this.jsonString = jsonString;
        this.timestamp = timestamp;
    }

    public String getEndPoint() {
        return endPoint;
    }

    @NonNull
    public Long getId() {
        return id;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getProject() {
        return project;
    }

    public String getStore() {
        return store;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setId(@NonNull Long id) {
        this.id = id;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
