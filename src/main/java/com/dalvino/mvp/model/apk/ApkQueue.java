/*
 * Contract for a list of APK entries added by URL, MD5 and name, with sorting, range and movement
 * checks, and a Listener that reports start, empty, error, results and completion.
 */
package com.dalvino.mvp.model.apk;

import com.dalvino.bean.ApkBean;

import java.util.List;

public interface ApkQueue {
    void setCallback(Listener callback);
    int addItem(String url, String md5, String name);
    void remove(int index);
    int count();
    void clear();
    int findFirst();
    void sort();
    void commit();
    void release();
    void open(int index);
    void loadAll();
    boolean canMove(int index, int direct);
    void toggle(int index);
    boolean isPairValid(int index, int direct);
    boolean isInRange(int start, int end);

    interface Listener {
        void onStart();

        void onEmpty();

        void onError(String msg);

        void onResult(List<ApkBean> apkList, boolean reset);
        void onComplete();
    }
}
