/*
 * Starts services and, on Android 8.0 (API 26) and later, keeps them in the foreground with a
 * low-importance notification; earlier versions fall back to a plain start. A service launched
 * through startService on newer versions must then call startForegroundService on itself, because
 * the system requires startForeground soon after such a start. stopService later removes that
 * notification. Exceptions are printed, not thrown.
 */
package com.dalsaria.www.okhttp.Utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalsaria.www.okhttp.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ServiceUtil {
    public static final String notificationName = "示例商店";
    public static final int notificationId = 400;

    //启动服务
    public static void startService(Context context, Intent service) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // After this call the system expects the started service to call startForeground
                // within a short time, which startForegroundService below does.
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //启动前台服务
    public static void startForegroundService(Service service) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.startForeground(notificationId, getNotification(service));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //获取通知
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification getNotification(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && service != null) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is the notification id as a string, "400". Creating a channel with an
            // existing id again does not fail, so this can run on every call.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notificationId), notificationName + "_name", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            return new Notification.Builder(service, String.valueOf(notificationId))
                    .setSmallIcon(R.drawable.notify_icon)
                    .setContentTitle(notificationName + "_title")
                    .setContentText(notificationName + "_name")
                    .build();
        }
        return null;
    }


    //停止前台服务
    public static void stopService(Service service) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing true also removes the notification shown by startForeground.
                service.stopForeground(true);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
