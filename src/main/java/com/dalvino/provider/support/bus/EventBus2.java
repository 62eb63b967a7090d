/*
 * Singleton publish/subscribe registry that maps a tag to the BusSubject instances created for it.
 * observe registers a new subject wrapping a serialized PublishProcessor under the tag, post
 * pushes content into the processor of every subject under that tag, and unregister removes and
 * releases one subject, dropping the tag once its list is empty. The Class-based overloads key by
 * class name, so observe(String.class) receives post("aa") because both use "java.lang.String".
 * Registration changes are synchronized; post is not, and it iterates a copy-on-write list.
 */
package com.dalvino.provider.support.bus;

import android.support.annotation.NonNull;

import com.dalvino.provider.dal.util.collection.ListUtils;

import io.reactivex.Scheduler;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订阅与广播
 *
 * 订阅示例：
 *               BusSubject<String> subject = EventBus2.getInstance().observe(getClass(), String.class);
 * 广播示例：
 *              EventBus2.getInstance().post(getClass(), "aa");
 * 取消订阅示例：
 *              EventBus2.getInstance().unregister(getClass(), subject);
 *
 */
public final class EventBus2 {

    private static final String TAG = "a";
    private static boolean debug = false;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static EventBus2 INSTANCE = new EventBus2();
    }

    private ConcurrentHashMap<Object, List<BusSubject>> subscribers = new ConcurrentHashMap<>();

    private EventBus2() {
    }

    public static synchronized EventBus2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T> BusSubject<T> observe(@NonNull Class<T> eventType) {
        return observe(eventType.getName(), eventType);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> BusSubject<T> observe(@NonNull Object tag, @NonNull Class<T> eventType) {
        // Each call adds a new subject, even for a repeated tag and type, so each returned subject
        // needs its own unregister.
        List<BusSubject> subjectList = subscribers.get(tag);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            subscribers.put(tag, subjectList);
        }

        // 串行化的处理器，订阅与观察使用同一调度器
        PublishProcessor<T> subject = PublishProcessor.create();
        FlowableProcessor<T> subjectsWrapper = subject.toSerialized();
        Scheduler io = Schedulers.io();
        subjectsWrapper.subscribeOn(io);
        subjectsWrapper.observeOn(io);
        BusSubject<T> subscriber = new BusSubject<>(subjectsWrapper);
        subjectList.add(subscriber);
        return subscriber;
    }

    /**
     * Uses the Class itself when the subject was observed under it, otherwise getName() to match
     * the key used by observe(Class).
     */
    public <T> void unregister(@NonNull Class tag, @NonNull BusSubject<T> subject) {
        List<BusSubject> byClass = subscribers.get(tag);
        unregister(byClass != null && byClass.contains(subject) ? (Object) tag : tag.getName(), subject);
    }

    public synchronized <T> void unregister(@NonNull Object tag, @NonNull BusSubject<T> subject) {
        List<BusSubject> subjects = subscribers.get(tag);
        if (null != subjects) {
            subjects.remove(subject);
            // release runs whenever the tag has a list, even if the subject was not found in it.
            subject.release();
            if (ListUtils.isEmpty(subjects)) {
                subscribers.remove(tag);
            }
        }
    }

    public void post(@NonNull Object content) {
        post(content.getClass().getName(), content);

    }

    /**
     * eventType only fixes the type of the returned subject; post does not check content against
     * it, and an unknown tag does nothing.
     */
    @SuppressWarnings("unchecked")
    public void post(@NonNull Object tag, @NonNull Object content) {
        List<BusSubject> subjects = subscribers.get(tag);
        if (!ListUtils.isEmpty(subjects)) {
            for (BusSubject subject : subjects) {
                subject.getProcessor().onNext(content);
            }
        }
    }
}
