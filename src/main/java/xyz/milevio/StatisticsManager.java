package xyz.milevio;

import android.content.Context;

/**
 * Session statistics of the play-control SDK: when the session started.
 */
public class StatisticsManager {
    public static StatisticsManager instance;
    public long sessionStart;
    public Context context;

    public void startStatistics(Context context) {
        this.context = context.getApplicationContext();
        sessionStart = System.currentTimeMillis();
    }
}
