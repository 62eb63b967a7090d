/*
 * Receives the in-app "download added" broadcast and forwards its download entry and app source to
 * a listener. register keeps at most one receiver per Context in a static map, so an unregister
 * call with that same Context is what removes the entry and detaches the receiver. Broadcasts
 * missing either extra are dropped silently.
 */
package com.dalvino.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dalvino.download.receiver.AppDownloadReceiver.Constants.EnumAppSource;
import com.dalvino.downloader.entities.DownloadEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载器下载操作广播接收者
 */
public class DownloadAddReceiver extends BroadcastReceiver {
    public interface OnDownloadAddListener {
        void onDownloadAdded(DownloadEntry entry, EnumAppSource source);
    }

    public DownloadAddReceiver(OnDownloadAddListener callback) {
        listener = callback;
    }

    private OnDownloadAddListener listener;
    /**
     * Keyed by the registering Context; an entry stays here until unregister is called with that
     * Context.
     */
    private static Map<Context, DownloadAddReceiver> receiversByContext = new HashMap<>();

    public static void register(Context context, OnDownloadAddListener callback) {
        // A second register for the same Context is ignored, so the first callback is kept rather
        // than replaced.
        if (receiversByContext.containsKey(context)) {
            return;
        }
        DownloadAddReceiver receiver = new DownloadAddReceiver(callback);
        IntentFilter addFilter = new IntentFilter();
        addFilter.addAction("com.dalvino.download.receiver.app.download.receiver.add");
        // From Android 13 a runtime-registered receiver must state its export flag; not exported
        // means only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, addFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, addFilter);
        }
        receiversByContext.put(context, receiver);
    }

    public static void unregister(Context context) {
        // Removing first makes repeated unregister calls harmless, since later ones find null and
        // skip unregisterReceiver.
        DownloadAddReceiver receiver = receiversByContext.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // If an extra has the wrong type, the cast below throws ClassCastException, which is
            // caught here and only logged.
            try {
                if (intent.getAction().equals("com.dalvino.download.receiver.app.download.receiver.add")) {
                    // Both extras must be present; otherwise the broadcast is ignored before any
                    // cast is attempted.
                    if (intent.getSerializableExtra("download_entry") == null
                            || intent.getSerializableExtra("app_from_where") == null) {
                        return;
                    }
                    DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra("download_entry");
                    EnumAppSource source = (EnumAppSource) intent.getSerializableExtra("app_from_where");
                    if (listener != null) {
                        listener.onDownloadAdded(entry, source);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
