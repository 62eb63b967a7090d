package com.dalvino.statistic;

import com.dalvino.api.ServerApi;
import com.dalvino.bean.JingPingHomeItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the user does with the home screen's recommended items (show, focus, click) and
 * sends the collected actions to the store's statistics endpoint on commit, or when the user
 * leaves a tab or the store (setFlushPending).
 */
public class StatisticManager {
    private static final StatisticManager INSTANCE = new StatisticManager();

    private final List<String[]> pending = new ArrayList<>();

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    /** One action (focus, click …) on an item shown under the page tag. */
    public synchronized void reportAction(String tag, JingPingHomeItemBean bean, String action, int position) {
        if (bean == null) {
            return;
        }
        pending.add(new String[]{bean.recommendId, bean.getAppid(), action});
    }

    /** An item came on screen; it is counted once. */
    public synchronized void reportItem(String tag, JingPingHomeItemBean bean, String action, boolean shown, boolean once) {
        if (bean == null || (once && shown)) {
            return;
        }
        bean.setShow(true);
        reportAction(tag, bean, "show", -1);
    }

    /** Sends every collected action (force: even when few were collected). */
    public synchronized void commit(boolean force) {
        if (pending.isEmpty() || (!force && pending.size() < 10)) {
            return;
        }
        for (String[] action : pending) {
            ServerApi.reportHomeRecommendClick(action[0], action[1], action[2]);
        }
        pending.clear();
    }

    /** With true, what was collected is sent now. */
    public synchronized void setFlushPending(boolean flushPending) {
        if (flushPending) {
            commit(true);
        }
    }
}
