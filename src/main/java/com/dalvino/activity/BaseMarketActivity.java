package com.dalvino.activity;

import com.dalsaria.log.Logger;

/**
 * The market pages' activity base under the name their presenters use: event reporting is
 * CurrentActivity's; a timed event (a list's round trip) is reported with its duration logged.
 */
public class BaseMarketActivity extends BaseActivity {

    /** Records a user action, with the milliseconds it took. */
    public static void onEvent(String event, long millis) {
        Logger.log("market-event", event + " " + millis + "ms");
        onEvent(event);
    }
}
