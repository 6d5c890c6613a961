/*
 * Refreshes data across brokers, either on a periodic WorkManager schedule or on demand through a
 * named task queue. enqueueUpdate packs the force flags into a Data builder and queues a
 * NetworkUpdateCallable, which builds the Data and calls executeUpdate when the queue runs it.
 * doWork calls executeUpdate directly with the worker's input data. executeUpdate uses the flags
 * to choose which brokers or requests to collect, merges their UpdateFlags, and sends a refresh
 * broadcast when anything changed.
 */
package org.lansaza.lib.scheduler

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import java.util.Objects
import java.util.concurrent.TimeUnit
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.taskqueue.TaskQueue
import org.lansaza.lib.taskqueue.TaskRequest
import org.lansaza.lib.taskqueue.TaskResult
import org.lansaza.lib.taskqueue.ValueProvider
import io.reactivex.rxjava3.functions.Consumer

class NetworkUpdateJob(appContext: Context, params: WorkerParameters) : KJob(appContext, params) {

    private object TaskResultConsumer : Consumer<TaskResult<UpdateFlags>> {
        override fun accept(result: TaskResult<UpdateFlags>) {
            onTaskResult(result)
        }

        fun onTaskResult(result: TaskResult<UpdateFlags>) {
            if (result.result?.isEmpty == false) {
                SchedulerLogTag.getTag()
                result.id
                Objects.toString(result.result)
            }
        }
    }
    private object TaskErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            onTaskError(error)
        }

        fun onTaskError(error: Throwable) {
            AppLog.e(SchedulerLogTag.getTag(), "Error running task", error)
        }

    }

    companion object {

        private const val WORK_NAME = "NetworkUpdate"

        private const val TIMEOUT_MILLIS = 5000

        private const val KEY_FORCE_LOCATION = "force_location"
        private const val KEY_FORCE_CONTENT_BITMAP = "force_content_bitmap"
        private const val KEY_FORCE_CONTENT_TEXT = "force_content_text"

        private const val KEY_FORCE_ALL = "force_all"

        private val NETWORK_UPDATE_QUEUE = TaskQueue.getInstance<UpdateFlags>("network_update")
        /**
         * Subscribed when the class initializes, so results and errors reach the two consumer
         * objects before any enqueueUpdate call.
         */
        private val subscription = NETWORK_UPDATE_QUEUE.observeOn().subscribe(TaskResultConsumer, TaskErrorConsumer)

        @WorkerThread
        private fun executeUpdate(context: Context, data: Data): UpdateFlags {
            val brokerManager = BrokerManager.getInstance(context)

            val forceAll = data.getBoolean(KEY_FORCE_ALL, false)
            val locationOnly = data.getBoolean(KEY_FORCE_LOCATION, false)
            val textOnly = data.getBoolean(KEY_FORCE_CONTENT_TEXT, false)
            val bitmapOnly = data.getBoolean(KEY_FORCE_CONTENT_BITMAP, false)

            var updateFlags = UpdateFlags()

            AppLog.i(SchedulerLogTag.getTag(), "Requesting network update, force $forceAll, location only $locationOnly, text $textOnly, bitmap $bitmapOnly")

            // Location update
            if (locationOnly) {
                // Location flags are added first; the branches below decide what else is
                // collected.
                updateFlags.addAll(brokerManager.collectData(BrokerType.LOCATION.toString(), forceAll))
            }

            // Update brokers
            // If content specific request, we are only updating brokers based on them
            if (textOnly || bitmapOnly) {
                val contentFlags = UpdateFlags()
                if (textOnly) {
                    contentFlags.addFlags(UpdateFlags.CONTENT_TEXT)
                }
                if (bitmapOnly) {
                    contentFlags.addFlags(UpdateFlags.CONTENT_BITMAP)
                }
                val requests = RequestManager.getReadyItems(context, contentFlags)
                requests.forEach { updateFlags.addAll(it.getOptions()) }
            } else if (!locationOnly) {
                // Update all checking for refresh rate if needed
                updateFlags = brokerManager.collectData(null, forceAll)
            }

            // The broadcast goes out only when something changed, but the flags are returned
            // either way.
            if (!updateFlags.isEmpty) {
                AppUtils.sendRefreshBroadcast(context, SchedulerLogTag.getTag(), updateFlags)
            }
            return updateFlags
        }

        @SuppressLint("CheckResult")
        @AnyThread
        fun enqueueUpdate(
            context: Context,
            forceLocation: Boolean = false,
            forceBitmap: Boolean = false,
            forceText: Boolean = false,
            forceAll: Boolean = false
        ) {
            // The callable receives the builder and builds the Data only when the queue runs the
            // task.
            val data = Data.Builder()
                .putBoolean(KEY_FORCE_LOCATION, forceLocation)
                .putBoolean(KEY_FORCE_CONTENT_BITMAP, forceBitmap)
                .putBoolean(KEY_FORCE_CONTENT_TEXT, forceText)
                .putBoolean(KEY_FORCE_ALL, forceAll)

            NETWORK_UPDATE_QUEUE.setThrottle(TIMEOUT_MILLIS)
            // Forced and normal requests get distinct ids, "update_forced" and "update".
            NETWORK_UPDATE_QUEUE.enqueue(TaskRequest(
                "update" + (if (forceAll) "_forced" else ""),
                NetworkUpdateCallable(context, data)))

        }

        private class NetworkUpdateCallable(private val context: Context, private val builder: Data.Builder) : ValueProvider<UpdateFlags> {
            override fun getValue(): UpdateFlags {
                val data = builder
                    .build()
                return executeUpdate(context, data)
            }
        }

        fun scheduleWork(context: Context, shortInterval: Boolean) {
            val prefs = NotificationSettings.getInstance(context)
            val refreshTime = prefs.weatherRefreshInterval

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Schedule network update
            val lenMillis = if (shortInterval) refreshTime else refreshTime * 8
            // refreshTime is read as milliseconds. A short interval runs every refreshTime with
            // flex refreshTime / 2, and a long one runs every 8x with flex 4x, so 3600000 gives a
            // period of 28800000 and a flex of 14400000. WorkManager raises any period below its
            // 15-minute minimum.
            val flexMillis = if (shortInterval) refreshTime / 2 else refreshTime * 4
            // Runs only while a network is connected and starts 5000 ms after enqueueing; the
            // false passed below keeps an existing schedule under the same name.
            val work = PeriodicWorkRequest.Builder(NetworkUpdateJob::class.java, lenMillis, TimeUnit.MILLISECONDS, flexMillis, TimeUnit.MILLISECONDS)
                .setInitialDelay(5000, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag(WORK_NAME)
                .build()

            scheduleRequest(context, work, WORK_NAME, false)
        }

        private fun initDefaults() {

        }
    }

    /**
     * Calls executeUpdate directly, without the task queue or its throttle. Any exception is
     * logged and mapped to Result.failure().
     */
    override fun doWork(): ListenableWorker.Result {
        return try {
            // Requests from scheduleWork carry no input data, so every flag reads false and
            // executeUpdate takes the collect-all branch.
            executeUpdate(applicationContext, inputData)
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            AppLog.e(SchedulerLogTag.getTag(), "Unable to execute network update: " + e.message, e)
            ListenableWorker.Result.failure()
        }
    }
}
