package com.dalsaria.update.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/** Starts the update service and keeps track of the update services that are running. */
public class ServiceHelper {

    private static final Set<Service> running = new HashSet<Service>();

    public static synchronized void register(Service service) {
        running.add(service);
    }

    public static synchronized void unregister(Service service) {
        running.remove(service);
    }

    /** Starts the update service. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
