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
 * One subscription to an event type of EventBus2: the events posted reach its processor; the
 * subscriber names the thread to receive them on and what to do with each (onNext), subscribes,
 * and releases it when done.

    private Consumer<? super T> onNext;
    private Disposable disposable;

    public BusSubject(FlowableProcessor<T> processor) {
        this.processor = processor;
    }

    public FlowableProcessor<T> getProcessor() {
        return processor;
    }

    public BusSubject<T> subscribeOn(Scheduler scheduler) {
        subscribeScheduler = scheduler;
        this.subscribeScheduler = scheduler;
        return this;
    }

    public BusSubject<T> observeOn(Scheduler scheduler) {
        observeScheduler = scheduler;
        return this;
    }

    /** Starts handing each posted event to consumer. */
    public BusSubject<T> onNext(Consumer<? super T> consumer) {
        Flowable<T> events = processor;
        this.observeScheduler = scheduler;
    public BusSubject<T> onNext(Consumer<? super T> onNext) {
        this.onNext = onNext;
    /** Starts receiving the posted events with the settings given before. */
    public BusSubject<T> subscribe() {
        io.reactivex.Flowable<T> events = processor;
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
        release();
        disposable = events.subscribe(value -> {
            if (onNext != null) {
                onNext.accept(value);
            }
        });
    /** Stops receiving events. */
    public void release() {
            disposable = null;
    }
}
