/*
 * Runs submitted tasks one at a time on a background scheduler and publishes each outcome, with
 * one shared queue per name. enqueue drops requests whose id is still pending, then either emits
 * them at once into the request subject or posts them later through a main-thread Handler to keep
 * a throttle gap. The subscription executes each request, clears its id, records lastRunTime and
 * pushes the result to a replay-one subject that observeOn exposes.
 */
package org.lansaza.lib.taskqueue

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors
import kotlin.math.max
import org.lansaza.lib.AppLog

/**
 * A class which allow queing and synchronization of multiple tasks
 */
class TaskQueue<T> private constructor(scheduler: Scheduler? = null) {

    /**
     * Gap in milliseconds kept between one task finishing and a throttled one starting; 0 disables
     * throttling.
     */
    private var throttleMillis = 0
    private var filter: Regex? = null
    private val queuedIds = HashSet<String>()
    private var lastRunTime = 0L

    /**
     * One worker thread by default, so tasks run one at a time in arrival order.
     */
    private val scheduler =
        scheduler ?: Schedulers.from(Executors.newFixedThreadPool(1))

    private val requests = io.reactivex.rxjava3.subjects.PublishSubject.create<TaskRequest<T>>().toSerialized()
    private val handler = Handler(Looper.getMainLooper())

    private val results =
        io.reactivex.rxjava3.subjects.ReplaySubject.createWithSize<TaskResult<T>>(1).toSerialized()

    private val subscription = requests
        .observeOn(this.scheduler)
        .map { request: TaskRequest<T> ->
            val result: TaskResult<T> = execute(request)
            // Clearing the id lets it be queued again, and lastRunTime marks completion, so
            // throttle delays count from the end of a task; the queuedIds lock also guards
            // lastRunTime.
            synchronized(this@TaskQueue.queuedIds) {
                this@TaskQueue.queuedIds.remove(request.id)
                lastRunTime = System.currentTimeMillis()
            }
            result
        }
        .subscribe { result: TaskResult<T> ->
            results.onNext(result)
        }

    /**
     *  Obtains the new task value on the main thread
     *
     * @param scheduler by default on the main thread (UI)
     */
    @Suppress("NAME_SHADOWING")
    fun observeOn(scheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<TaskResult<T>> {
        val scheduler: Scheduler = scheduler
        val observable: Observable<TaskResult<T>> =
            this.results.observeOn(scheduler).hide()
        return observable
    }

    fun enqueue(item: TaskRequest<T>) {
        synchronized(queuedIds) {

            // A request whose id is still pending is dropped, unless it skips the delay.
            if (queuedIds.contains(item.id) && !item.ignoreDelay) {
                //NOOOP
                if (queuedIds.contains(item.id)) {
                    item.id
                }

            } else {
                queuedIds.add(item.id)

                // With no filter the comparison is false, so throttling then applies to every id.
                if (item.ignoreDelay || lastRunTime <= 0 || throttleMillis == 0 || filter?.matches(
                        item.id
                    ) == false
                ) {
                    requests.onNext(item)
                } else {
                    val currentMillis = System.currentTimeMillis()
                    // Waits out the rest of the throttle gap, at least 10 ms: with a throttle of
                    // 1000 and a last run 300 ms ago the delay is 700, and with a last run 2000 ms
                    // ago it is 10.
                    val delay = max(10L, throttleMillis - (currentMillis - this@TaskQueue.lastRunTime))
                    item.id
                    handler.postDelayed({ requests.onNext(item) }, max(delay, 10L))
                }
            }
        }
    }

    fun setThrottle(millis: Int, pattern: String? = null) {
        throttleMillis = millis
        // Wrapping with .* makes matches mean the id contains the pattern, e.g. "net" matches
        // "network_update".
        filter = if (pattern.isNullOrEmpty()) null else Regex(".*" + pattern + ".*")
    }

    @Suppress("NAME_SHADOWING")
    companion object {

        private val TAG = AppLog.tagFor(TaskQueue::class.java)
        private val instances = HashMap<String, TaskQueue<*>>()

        const val NOTIFY_MANAGER: String = "notify_manager"
        const val NETWORK_UPDATE: String = "network_update"
        const val LOCATION_UPDATE: String = "location_update"

        /**
         * Builds and returns a [TaskQueue] (singleton intance)
         *
         * @param id The id of the queue
         * @param scheduler The optional scheduler for the queue
         */
        fun <T> getInstance(
            id: String,
            scheduler: Scheduler? = null
        ): TaskQueue<T> {
            synchronized(this.instances) {
                if (!this.instances.keys.contains(id)) {
                    TaskQueue<T>(scheduler).apply {
                        instances.put(id, this)
                    }
                }
            }
            // Callers must use one T per id, because the cast is not checked at runtime.
            return instances[id]!! as TaskQueue<T>
        }
    }

    /**
     * Catching here turns a failing task into a result that carries the exception, instead of an
     * error that would end the subscription.
     */
    private fun execute(request: TaskRequest<T>): TaskResult<T> {
        return try {
            TaskResult(
                request.id,
                request.task.getValue()
            )
        } catch (e: Exception) {
            TaskResult(
                request.id,
                exception = e
            )
        }
    }
}
