/*
 * Runs submitted tasks on a background scheduler and republishes each outcome as a TaskResult.
 * submit marks the request id as pending, may delay it through the main-thread Handler to honour a
 * throttle, then pushes it into requestSubject. The subscription built at construction runs the
 * task, clears the id, stamps lastRequestTime and emits to resultSubject. pendingIds serves as the
 * lock for the state shared between callers and the worker.
 */
package org.lansaza.lib.taskqueue

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject
import org.lansaza.lib.makeLogTag
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.text.Regex

typealias TaskProducer<T> = () -> T

typealias TaskConsumer<T> = (item: T) -> Unit

class TaskManager<T : Any> private constructor(
    scheduler: Scheduler?,
) {
    /**
     * With no scheduler given, a one-thread executor runs tasks strictly one after another in
     * arrival order.
     */
    private val scheduler: Scheduler = scheduler ?: Schedulers.from(Executors.newFixedThreadPool(1))
    private val pendingIds = HashSet<String>()

    private val requestSubject = PublishSubject.create<TaskRequest<T>>().toSerialized()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the latest result, so a new observer immediately receives the most recent
     * outcome.
     */
    private val resultSubject = ReplaySubject.createWithSize<TaskResult<T>>(1).toSerialized()
    private var throttleMillis = 0
    private var filterPattern: Regex? = null
    private var lastRequestTime = 0L

    private val resultDisposable = requestSubject
        .observeOn(this.scheduler)
        .map { request -> buildResult(request) }
        .subscribe { result ->
            synchronized(pendingIds) {
                // Removing the id lets a later request with the same id be accepted again.
                pendingIds.remove(result.id)
                lastRequestTime = System.currentTimeMillis()
            }
            resultSubject.onNext(result)
        }

    private fun buildResult(request: TaskRequest<T>): TaskResult<T> {
        return try {
            // Exceptions from the task are captured into the result instead of ending the
            // subscription.
            TaskResult(request.id, request.task.execute())
        } catch (e: Exception) {
            TaskResult(request.id, error = e)
        }
    }

    fun observeResults(scheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<TaskResult<T>> {
        return resultSubject.observeOn(scheduler)
            .hide()
    }

    fun submit(item: TaskRequest<T>) {
        synchronized(pendingIds) {
            // A non-immediate request whose id is still pending is dropped; immediate requests are
            // queued even when pending.
            if (pendingIds.contains(item.id) && !item.immediate) {
                if (pendingIds.contains(item.id)) {
                    // Message is built but not emitted anywhere
                    "Dropping request: '${item.id}' already in queue"
                }
                return@synchronized
            }
            pendingIds.add(item.id)
            // Throttling applies only after a first result, with a nonzero throttle, and when no
            // pattern is set or the id matches it.
            if (!item.immediate && lastRequestTime > 0 && throttleMillis != 0 && filterPattern?.containsMatchIn(item.id) != false) {
                // The delay is the rest of the throttle window with a 10 ms floor: throttle 500
                // with the last result 200 ms ago gives 300 ms, and 600 ms ago gives 10 ms.
                mainHandler.postDelayed({
                    requestSubject.onNext(item)
                }, max((throttleMillis - (System.currentTimeMillis() - lastRequestTime)), 10L))
            } else {
                requestSubject.onNext(item)
            }
        }
    }

    /**
     * Applies a throttling policy to all the tasks matching given key pattern @param
     */
    fun setThrottle(millis: Int, pattern: String? = null) {
        throttleMillis = millis
        // A null or empty pattern clears the filter, which makes the throttle cover every id.
        filterPattern = if (pattern != null && pattern.isNotEmpty()) {
            ".*$pattern.*".toRegex()
        } else {
            null
        }
    }

    companion object {
        private val LOG_TAG = makeLogTag(TaskManager::class.java)
        private val INSTANCES = HashMap<String, TaskManager<*>>()

        const val NOTIFY_MANAGER_KEY = "notify_manager"
        const val NETWORK_UPDATE_KEY = "network_update"
        const val LOCATION_UPDATE_KEY = "location_update"

        /**
         * The scheduler only matters when the id is first created; later calls return the existing
         * instance cast to the requested type.
         */
        fun <T : Any> getOrCreate(id: String, scheduler: Scheduler? = null): TaskManager<T> {
            synchronized(INSTANCES) {
                if (!INSTANCES.keys.contains(id)) {
                    INSTANCES[id] = TaskManager<T>(scheduler)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return INSTANCES[id]!! as TaskManager<T>
        }
    }
}
