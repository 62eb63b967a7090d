package com.dalvino.helper;

import android.content.Context;

import com.dalvino.DalsaRiaStoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of pages shown and user actions, through the analytics agent (MobclickAgent).
 */
public class PageTracker {
    private static PageTracker instance;
    /** pages started and not yet ended */
    private final List<String> openPages = new ArrayList<String>();

    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    /** Records a user action. */
    public static void onEvent(String event) {
        MobclickAgent.onEvent(DalsaRiaStoreApplication.getAppContext(), event);
    }

    public static void track(String event) {
        onEvent(event);
    }

    public synchronized void onPageStart(Context context, String page) {
        openPages.add(page);
        MobclickAgent.onPageStart(page);
    }

    public synchronized void onPageEnd(Context context, String page) {
        openPages.remove(page);
        MobclickAgent.onPageEnd(page);
    }

    public void onPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPagePause(Context context) {
        MobclickAgent.onPause(context);
    }

    /** The app is leaving: every page still open is ended. */
    public synchronized void release() {
        for (String page : new ArrayList<String>(openPages)) {
            MobclickAgent.onPageEnd(page);
        }
        openPages.clear();
    }
}
