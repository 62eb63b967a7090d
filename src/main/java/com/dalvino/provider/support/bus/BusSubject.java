package com.dalvino.provider.support.bus;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;

/**
 * One subscription to an event type of EventBus2: the events posted reach its processor; the
 * subscriber names the thread to receive them on and what to do with each (onNext), subscribes,
 * and releases it when done.
 */
public class BusSubject<T> {

    private final FlowableProcessor<T> processor;
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private Consumer<? super T> onNext;
    private Disposable disposable;

    public BusSubject(FlowableProcessor<T> processor) {
        this.processor = processor;
    }

    public FlowableProcessor<T> getProcessor() {
        return processor;
    }

    public BusSubject<T> subscribeOn(Scheduler scheduler) {
        this.subscribeScheduler = scheduler;
        return this;
    }

    public BusSubject<T> observeOn(Scheduler scheduler) {
        this.observeScheduler = scheduler;
        return this;
    }

    public BusSubject<T> onNext(Consumer<? super T> onNext) {
        this.onNext = onNext;
        return this;
    }

    /** Starts receiving the posted events with the settings given before. */
    public BusSubject<T> subscribe() {
        io.reactivex.Flowable<T> events = processor;
        if (subscribeScheduler != null) {
            events = events.subscribeOn(subscribeScheduler);
        }
        if (observeScheduler != null) {
            events = events.observeOn(observeScheduler);
        }
        release();
        disposable = events.subscribe(value -> {
            if (onNext != null) {
                onNext.accept(value);
            }
        });
        return this;
    }

    /** Stops receiving events. */
    public void release() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
