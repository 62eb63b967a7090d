/*
 * Relays traffic-monitor broadcasts to a TrafficListener. register creates one receiver per
 * Context for the given actions and records it in a static map, and unregister removes and
 * unregisters it. onReceive maps five fixed action strings to the listener's five callbacks,
 * reading traffic totals or a window position from the intent extras.
 */
package com.dalvino.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrafficMonitorReceiver extends BroadcastReceiver{


    /**
     * Keyed by Context, so a second register with the same Context is ignored even with a
     * different listener or action set; each entry holds its Context until unregister removes it.
     */
    private static Map<Context,TrafficMonitorReceiver> receivers = new HashMap<Context, TrafficMonitorReceiver>();

    public interface  TrafficListener{
        /**
         * 窗口显示
         */
        void onWindowShow(int pos);

        /**
         * 窗口隐藏
         */
        void onWindowHide();

        /**
         * 监控开始
         */
        void onMonitorBegin();

        /**
         * 监控结束
         */
        void onMonitorEnd();

        /**
         * 更新流量
         */
        void onTrafficUpdate(String upload,String download);
    }

    public static void register(Context context,TrafficListener callback,Set<String> actions){
        if(receivers.containsKey(context))
            return;

        TrafficMonitorReceiver receiver = new TrafficMonitorReceiver(callback);
        IntentFilter filter = new IntentFilter();
        for (String str : actions){
            filter.addAction(str);
        }
        try {
            // Registration errors are ignored, and the receiver is recorded in the map either way.
            context.registerReceiver(receiver,filter);
        }catch (Exception e){}
        receivers.put(context,receiver);
    }

    /**
     * Does nothing for a Context that has no entry in the map.
     */
    public static void unregister(Context context){
        TrafficMonitorReceiver receiver = receivers.remove(context);
        if(receiver!=null){
            context.unregisterReceiver(receiver);
        }
    }


    public TrafficMonitorReceiver(TrafficListener listener) {
        this.listener = listener;
    }

    private TrafficListener listener;

    /**
     * A null or unrecognised action is ignored, and each callback is skipped when the listener is
     * null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(action==null)return;
        if(action.equals("com.dangbeimarekt.receiver.traffic.action.act.monitor.begin")){
            if(listener!=null)
                listener.onMonitorBegin();
        }else if(action.equals("com.dangbeimarekt.receiver.traffic.action.act.monitor.end")){
            if(listener!=null)
                listener.onMonitorEnd();
        }else if(action.equals("com.dangbeimarekt.receiver.traffic.action.act.monitor")){
            if(listener!=null){
                // Upload and download totals arrive as strings under "traffic_total_tx" and
                // "traffic_total_rx" and are passed on unparsed; a missing extra arrives as null.
                String upload = intent.getStringExtra("traffic_total_tx");
                String download = intent.getStringExtra("traffic_total_rx");
                listener.onTrafficUpdate(upload,download);
            }
        }else if(action.equals("com.dangbeimarekt.receiver.traffic.action.window.show")){
            if(listener!=null){
                // The window position defaults to 0 when the extra is absent.
                int pos = intent.getIntExtra("traffic_window_pos",0);
                listener.onWindowShow(pos);
            }
        }else if(action.equals("com.dangbeimarekt.receiver.traffic.action.window.hide")){
            if(listener!=null){
                listener.onWindowHide();
            }
        }
    }
}
