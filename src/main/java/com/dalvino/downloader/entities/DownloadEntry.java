/*
 * Holds one download task, stored by ORMLite in the "downloadentry" table with id as primary key.
 * It is Serializable so it can be passed between components. The constructors fill in identity and
 * source fields, and the counters then track progress. reset clears progress and deletes the
 * partial file so the task can start over. Equality and hashing use id alone.
 */
package com.dalvino.downloader.entities;

import android.content.Context;

import com.dalvino.downloader.DownloadFileHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

/**
 * 下载功能实体
 */

@DatabaseTable(tableName = "downloadentry")
public class DownloadEntry implements Serializable, Cloneable {
    //任务id,判断是否重复请求的标记
    @DatabaseField(id = true)
    public String id;
    //下载的应用名称
    @DatabaseField
    public String name;
    //下载地址
    @DatabaseField
    public String url;
    //备用链接1
    @DatabaseField
    public String reurl;
    //备用链接2
    @DatabaseField
    public String reurl2;
    //临时链接
    @DatabaseField
    public String tempurl;

    @DatabaseField
    public int currentLength = 0; // from 0
    @DatabaseField
    public int totalLength = 0;
    @DatabaseField
    public int streamLength;

    //下载状态
    @DatabaseField
    public DownloadStatus status = DownloadStatus.idle;
    @DatabaseField
    public boolean  isSupportRange ;
    @DatabaseField
    public int percent;  //下载百分比
    @DatabaseField
    public double     progress     ;
    //包名
    @DatabaseField
    public String packName;
    //图标
    @DatabaseField
    public String icon;
    //是否暂停
    @DatabaseField
    public boolean     isPaused    = false;
    //是否取消
    @DatabaseField
    public boolean isCannceled = false;
    //md5 校验码
    @DatabaseField
    public String md5v;
    public int totalTimes;
    // position of the second part, reset with the progress (not saved)
    public int pos1;

    //重试次数
    @DatabaseField
    public int trytimes;

    //出现磁盘不足弹窗
    @DatabaseField
    public boolean isShowSpaceError;

    @DatabaseField
    public String from;
    //当前下载的路径（标记文件地址）
    @DatabaseField
    public String filePath;

    public boolean isShowSpaceError() {
        return isShowSpaceError;
    }

    public void setShowSpaceError(boolean showSpaceError) {
        isShowSpaceError = showSpaceError;
    }

    /**
     * ORMLite needs this to build entries from rows; id stays null until set, and equals and
     * hashCode throw NullPointerException until then.
     */
    public DownloadEntry() {
    }

    /** An entry known by id, url, name, icon and package only; size and checksum come with the download. */
    public DownloadEntry(String id, String url, String name, String icon, String packName) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.icon = icon;
        this.packName = packName;
    }

    /** An entry known by id, url, name, icon, package and checksum; the size comes with the download. */
    public DownloadEntry(String id, String url, String name, String icon, String packName, String md5v) {
        this(id, url, name, icon, packName);
        this.md5v = md5v;
    }

    /**
     * The only constructor that sets totalLength and both alternate links reurl and reurl2; the
     * others leave them at 0 and null.
     */
    public DownloadEntry(String id, String url, String name, String icon,
            String packName, String md5v, int totalLength, String reurl, String reurl2) {
        this.url = url;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.packName = packName;
        this.totalLength = totalLength;
        this.reurl = reurl;
        this.reurl2 = reurl2;
        this.md5v = md5v;
    }

    /**
     * Clears progress, the pause and cancel flags and filePath, and deletes any existing file
     * DownloadFileHelper maps this url to. totalLength, status, progress, trytimes and the link
     * fields keep their values.
     */
    public void reset(Context context) {
        currentLength = 0;
        percent = 0;
        isPaused = false;
        isCannceled = false;
        filePath = "";
        File f = DownloadFileHelper.getInstance().getDownloadFile(url, context);
        if (f != null && f.exists()) {
            f.delete();
        }
    }

    @Override
    public String toString() {
        // Leaves out isCannceled, from, filePath, totalTimes and pos1.
        return "DownloadEntry{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", reurl='" + reurl + '\'' +
                ", reurl2='" + reurl2 + '\'' +
                ", tempurl='" + tempurl + '\'' +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", streamLength=" + streamLength +
                ", status=" + status +
                ", isSupportRange=" + isSupportRange +
                ", percent=" + percent +
                ", progress=" + progress +
                ", packName='" + packName + '\'' +
                ", icon='" + icon + '\'' +
                ", isPaused=" + isPaused +
                ", md5v='" + md5v + '\'' +
                ", trytimes=" + trytimes +
                ", isShowSpaceError=" + isShowSpaceError +
                '}';
    }

    /**
     * Equality rests on id alone, so it agrees with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadEntry && id.equals(((DownloadEntry) o).id);
    }

    @Override
    public int hashCode() {
        // Like equals, needs a non-null id; a set or map therefore holds at most one entry per id.
        return id.hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy through Object.clone, allowed since the class implements Cloneable; every
        // field is a primitive, String or enum constant, so the copy shares nothing mutable.
        return super.clone();
    }
}
