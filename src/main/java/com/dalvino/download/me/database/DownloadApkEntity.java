package com.dalvino.download.me.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One download thread of an app's APK in the download log database: its part of the file
 * (startPos..endPos, completeSize bytes done), the file's length, and the app it belongs to.
 * state: 0 downloading, 1 waiting, 2 finished, 3 paused.
 */
@DatabaseTable(tableName = "download_apk")
public class DownloadApkEntity {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int threadId;
    @DatabaseField
    private long startPos;
    @DatabaseField
    private long endPos;
    @DatabaseField
    private long completeSize;
    @DatabaseField
    private long fileLength;
    @DatabaseField
    private String downloadUrl;
    @DatabaseField
    private int appId;
    @DatabaseField
    private String packName;
    @DatabaseField
    private String size;
    @DatabaseField
    private String name;
    @DatabaseField
    private String icon;
    @DatabaseField
    private int state;

    public int getId() {
        return id;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
