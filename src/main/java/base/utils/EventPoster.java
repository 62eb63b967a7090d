/*
 * Hands an Event to the default EventBus, which delivers it to its subscribers for that type.
 */
package base.utils;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {
    public static void post2(Event t) {
        EventBus.getDefault().post(t);
    }
}
