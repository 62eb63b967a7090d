package com.dalvino.provider.support.bus;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;

/**
 * One subscription to an event type of EventBus2: the schedulers to use are set first, then
 * onNext starts receiving; release (through EventBus2.unregister) ends it.
 */
public class BusSubject<T> {
    private final FlowableProcessor<T> processor;
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private Disposable disposable;

    public BusSubject(FlowableProcessor<T> processor) {
        this.processor = processor;
    }

    public FlowableProcessor<T> getProcessor() {
        return processor;
    }

    public BusSubject<T> subscribeOn(Scheduler scheduler) {
        subscribeScheduler = scheduler;
        return this;
    }

    public BusSubject<T> observeOn(Scheduler scheduler) {
        observeScheduler = scheduler;
        return this;
    }

    /** Starts handing each posted event to consumer. */
    public BusSubject<T> onNext(Consumer<? super T> consumer) {
        Flowable<T> events = processor;
        if (subscribeScheduler != null) {
            events = events.subscribeOn(subscribeScheduler);
        }
        if (observeScheduler != null) {
            events = events.observeOn(observeScheduler);
        }
        disposable = events.subscribe(consumer);
        return this;
    }

    void release() {
        if (disposable != null) {
            disposable.dispose();
        }
        processor.onComplete();
    }
}
