package com.dalvino.provider.bll.application.rx.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * The schedulers the store's requests run on: network and general I/O work share RxJava's I/O
 * pool; database work runs on one thread of its own, one statement after another.
 */
public final class IoScheduler {
    private static final Scheduler DB = Schedulers.from(Executors.newSingleThreadExecutor());

    private IoScheduler() {
    }

    public static Scheduler net() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler db() {
        return DB;
    }
}
