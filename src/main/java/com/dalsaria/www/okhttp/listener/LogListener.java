/*
 * No-op logging and failure-report hooks; OkHttpClientManager.setLogListener installs a subclass,
 * and the delegates check it for null before each use.
 */
package com.dalsaria.www.okhttp.listener;

public class LogListener {
    public void log(String msg) {

    }

    public void logError(String msg) {

    }

    /**
     * 上报失败的请求
     */
    public void reportDownAnalysis(String url, String msg) {

    }
}
