/*
 * Acts as a single shared receiver for minute ticks, clock changes and time zone changes, and
 * passes each one to the registered TimeListener callbacks. init stores the application context
 * and registers this receiver, and it must run before any broadcast arrives. onReceive calls
 * notifyListeners and, when AppConfig.timeTickReport is set, also calls
 * StatisticsReporter.reportInit.
 */
package com.dalvino.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import base.utils.device.StatisticsReporter;

import com.dalvino.base.utils.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 时间改变了，通知外面，以更新界面
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private List<TimeListener> listeners = new ArrayList<>();
    /**
     * Application context, non-null once init has run; it also serves as the guard against
     * registering twice.
     */
    private Context context;

    public static TimeChangeReceiver getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at runtime, so this call is the
     * only way the tick reaches this class.
     */
    private void registerTimeReceiver() {
        try {
            final IntentFilter intFil = new IntentFilter();
            intFil.addAction(Intent.ACTION_TIME_TICK);
            intFil.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intFil.addAction(Intent.ACTION_TIME_CHANGED);
            context.registerReceiver(this, intFil);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first call, context must be non-null, because getApplicationContext is called on it.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }
        // The context is stored before registering, so if registration throws, the exception is
        // only printed and later init calls return early without retrying.
        this.context = context.getApplicationContext();
        registerTimeReceiver();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_TIME_TICK:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
                notifyListeners();
                // This runs on every matching broadcast, so with ticks enabled the report fires
                // about once a minute.
                if (AppConfig.timeTickReport) {
                    StatisticsReporter.reportInit();
                }
                break;
        }

    }

    public void removeListener(TimeListener listener) {
        listeners.remove(listener);
    }

    public void addListener(TimeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The try wraps the whole loop, so an exception from one listener skips the remaining
     * listeners for that broadcast.
     */
    public void notifyListeners() {
        try {
            for (TimeListener listener : listeners) {
                listener.onTimeChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TimeListener {
        /**
         * 时间改变，更新界面
         */
        void onTimeChanged();
    }

    private static class InstanceHolder {
        private static final TimeChangeReceiver instance = new TimeChangeReceiver();
    }
}
