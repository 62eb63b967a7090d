package com.dalvino.provider.support.bus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Events posted on the bus reach the observers of their type until those unregister. */
public class EventBus2Test {
    @Test
    public void postedEventsReachObserversOfTheirTypeUntilUnregistered() {
        final List<String> seen = new ArrayList<>();
        BusSubject<String> texts = EventBus2.getInstance().observe(String.class);
        texts.onNext(seen::add).subscribe();
        BusSubject<Integer> numbers = EventBus2.getInstance().observe(Integer.class);
        numbers.onNext(n -> seen.add("n" + n)).subscribe();

        EventBus2.getInstance().post("first");
        EventBus2.getInstance().post(7);
        EventBus2.getInstance().unregister(String.class, texts);
        EventBus2.getInstance().post("second");
        EventBus2.getInstance().unregister(Integer.class, numbers);

        assertEquals("[first, n7]", seen.toString());
    }
}
