/*
 * Registers one receiver per Context for a caller-supplied set of actions and turns the
 * traffic-monitor broadcasts it recognises into TrafficListener callbacks. The static receivers
 * map records which Context already has a receiver. register does nothing for a Context already in
 * the map, and unregister removes the entry and unregisters its receiver. onReceive compares the
 * action with five fixed strings and ignores any action that matches none of them.
 */
package com.dalvino.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 描述：
 */
public class TrafficReceiver extends BroadcastReceiver {

    private TrafficListener listener;

    /**
     * Keys are matched by the Context's equals and hashCode, and both key and receiver stay
     * referenced until unregister is called for that Context.
     */
    private static Map<Context, TrafficReceiver> receivers = new HashMap<>();

    public TrafficReceiver(TrafficListener listener) {
        this.listener = listener;
    }

    /**
     * 注册广播
     */
    public static void register(Context context, TrafficListener listener, Set<String> actions) {
        // A second register for the same Context keeps the first listener and actions, so the new
        // listener and actions are dropped.
        if (receivers.containsKey(context)) {
            return;
        }
        TrafficReceiver receiver = new TrafficReceiver(listener);
        IntentFilter filter = new IntentFilter();
        // actions must be non-null; an empty set builds a filter that matches no broadcast.
        for (String action : actions) {
            filter.addAction(action);
        }
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            // A failed registration adds no map entry, so a later register can retry and
            // unregister does nothing for that Context.
            return;
        }
        receivers.put(context, receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("com.dangbeimarekt.receiver.traffic.action.act.monitor.begin")) {
            // The constructor accepts a null listener, so each branch checks it before calling
            // back.
            if (listener != null) {
                listener.onMonitorBegin();
            }
        } else if (action.equals("com.dangbeimarekt.receiver.traffic.action.act.monitor.end")) {
            if (listener != null) {
                listener.onMonitorEnd();
            }
        } else if (action.equals("com.dangbeimarekt.receiver.traffic.action.act.monitor")) {
            if (listener != null) {
                // A missing extra comes back as null and is passed to the listener unchanged.
                String trxTotal = intent.getStringExtra("traffic_total_rx");
                String ttxTotal = intent.getStringExtra("traffic_total_tx");
                listener.onTrafficUpdate(trxTotal, ttxTotal);
            }
        } else if (action.equals("com.dangbeimarekt.receiver.traffic.action.window.show")) {
            if (listener != null) {
                // A missing position extra defaults to 0.
                int position = intent.getIntExtra("traffic_window_pos", 0);
                listener.onWindowShow(position);
            }
        } else if (action.equals("com.dangbeimarekt.receiver.traffic.action.window.hide")) {
            if (listener != null) {
                listener.onWindowHide();
            }
        }
    }

    /**
     * 注销该 Context 注册的广播
     */
    public static void unregister(Context context) {
        // Removing first means a Context that was never registered returns null and nothing is
        // unregistered.
        TrafficReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 监听器
     */
    public interface TrafficListener {

        /**
         * 开始测试网速
         */
        void onMonitorBegin();

        /**
         * 结束测试网速
         */
        void onMonitorEnd();

        /**
         * 测试网速，收到接收和发送的总流量
         */
        void onTrafficUpdate(String rxTotal, String txTotal);

        /**
         * 窗口显示
         */
        void onWindowShow(int position);

        /**
         * 窗口隐藏
         */
        void onWindowHide();

    }
}
