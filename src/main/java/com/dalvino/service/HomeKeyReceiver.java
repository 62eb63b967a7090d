/*
 * Shows a HomeCatchDialog when the home key is pressed or when asked directly. The
 * "TReceiver.action.home.dialog" action shows it at once. A close-system-dialogs broadcast with
 * reason "homekey" instead posts message 1, so the dialog appears 300 ms later on the handler's
 * thread. The context of the latest broadcast is stored for that delayed call, and one dialog per
 * receiver is created and reused.
 */
package com.dalvino.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import base.utils.Logger;

import com.dalvino.view.HomeCatchDialog;

public class HomeKeyReceiver extends BroadcastReceiver {
    private Context context;
    private HomeCatchDialog dialog = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showHomeDialog(context);
                    break;
            }
        }
    };

    public HomeKeyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            this.context = context;
            String action = intent.getAction();
            if (action.equals("TReceiver.action.home.dialog")) {
                showHomeDialog(context);
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");

                Logger.log("home", "HomeCatchReceiver onReceive action " + action + ", reason " + reason);

                if (reason != null && reason.equals("homekey")) {
                    handler.sendEmptyMessageDelayed(1, 300);
                }
            }

        }
    }

    public void showHomeDialog(Context context) {
        if (dialog == null) {
            dialog = new HomeCatchDialog(context);
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
