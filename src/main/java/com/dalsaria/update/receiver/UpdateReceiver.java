/*
 * Reacts to package-install broadcasts: when the newly added package matches one fixed package
 * name, it starts an activity in that package through an explicit action. The activity receives
 * the detail URL currently held in UpdateDialog's static field and a fixed tag naming the source.
 */
package com.dalsaria.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsaria.update.view.UpdateDialog;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packName = intent.getData().getSchemeSpecificPart();//获取安装成功后的包名
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (packName.equals("com.dalvino")) {
                try {
                    Intent detailIntent = new Intent();
                    detailIntent.setAction("com.dalvino.action.act.detail");
                    detailIntent.putExtra("url", UpdateDialog.detailUrl);
                    detailIntent.putExtra("transfer", "DBUpdate");
                    detailIntent.setPackage("com.dalvino");
                    // NEW_TASK is required because the activity is started from a receiver's
                    // context rather than from an activity.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
