package com.tendcloud.tenddata;

/**
 * Posted in place of an event that no handler took, with the bus that saw it.
 */
public class DeadEvent {
    public final Object source;
    public final Object event;

    public DeadEvent(Object source, Object event) {
        this.source = source;
        this.event = event;
    }
}
