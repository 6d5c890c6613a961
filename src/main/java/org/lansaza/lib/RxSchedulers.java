/*
 * Maps named workload kinds to RxJava schedulers. Most names share the io pool, while idle,
 * pooled, timer and composite use the computation pool. newThreadScheduler starts a thread per
 * worker, and only singleThreadScheduler serializes work onto one executor. mainScheduler posts to
 * the Android main looper.
 */
package org.lansaza.lib;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * This class is intended to be a proxy for RxJava schedulers.
 */
public class RxSchedulers {

    /**
     * Created once when the class loads and shared by every caller, so work on it runs one task at
     * a time in submission order.
     */
    private final static Scheduler ioExecutor = Schedulers.from(Executors.newSingleThreadExecutor());
    private RxSchedulers() {
    }

    @NonNull
    public static Scheduler blockingScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler cpuScheduler() {
        // CPU-named work lands on the io pool, which grows threads on demand, not on the
        // core-bounded computation pool.
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler networkScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler diskScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler mainScheduler() {
        // Each call creates a new Handler and Scheduler; tasks are posted to the main thread's
        // message queue and run there in order.
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }

    @NonNull
    public static Scheduler backgroundScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler renderScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler decodeScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler newThreadScheduler() {
        return Schedulers.newThread();
    }

    @NonNull
    public static Scheduler idleScheduler() {
        return Schedulers.computation();
    }

    @NonNull
    public static Scheduler uploadScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler singleThreadScheduler() {
        return ioExecutor;
    }

    @NonNull
    public static Scheduler pooledScheduler() {
        return Schedulers.computation();
    }

    @NonNull
    public static Scheduler fileScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler timerScheduler() {
        return Schedulers.computation();
    }

    @NonNull
    public static Scheduler compositeScheduler() {
        return Schedulers.computation();
    }
}
