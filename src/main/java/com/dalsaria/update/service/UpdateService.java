/*
 * A service with no binding support, since onBind returns null; it also keeps a static tag string
 * and a static instance field that getInstance returns as is.
 */
package com.dalsaria.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {
    public static String tag = "";

    public static UpdateService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static UpdateService getInstance() {
        return instance;
    }
}
