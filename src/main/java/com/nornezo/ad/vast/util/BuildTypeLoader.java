package com.nornezo.ad.vast.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the ad library's build settings from a properties file in the app's assets; the key
 * "vast_server" replaces AdUrlBuildType.VAST_SERVER. A missing file throws IOException.
 */
public class BuildTypeLoader {
    private final Context context;
    private final Properties properties = new Properties();

    public BuildTypeLoader(Context context) {
        this.context = context;
    }

    public void loadProperty(String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        String server = properties.getProperty("vast_server");
        if (server != null && server.trim().length() > 0) {
            AdUrlBuildType.VAST_SERVER = server.trim();
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
