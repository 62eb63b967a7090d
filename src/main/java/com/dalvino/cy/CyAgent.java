package com.dalvino.cy;

import android.content.Context;

import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * The store's link to the comment SDK: registers the store with it once, then loads an app's comment
 * topic (the app's id is the topic's source id) with the SDK's list settings.
 */
public class CyAgent {
    /** The store's client id and key at the comment service. */
    public static String APP_ID = "dalsaria-store";
    public static String APP_KEY = "dalsaria-store";

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        synchronized (CyAgent.class) {
            if (CyanSdk.config == null) {
                try {
                    CyanSdk.register(APP_ID, APP_KEY, "", new Config());
                } catch (CyanException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void load(String appId, String topicUrl, CyanRequestListener<TopicLoadResp> listener) {
        Config config = CyanSdk.config;
        CyanSdk.getInstance(context).loadTopic(appId, topicUrl, "", null, config.comment.latestsize,
                config.comment.hotssize, config.ui.style, config.ui.depth, config.ui.sub_size, listener);
    }
}
