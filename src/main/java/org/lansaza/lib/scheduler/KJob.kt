/*
 * Base WorkManager worker that adds a helper for enqueueing a periodic request under a unique
 * name. scheduleRequest runs the enqueue on the RxJava io scheduler and returns at once, so
 * callers get no result back. An enqueue error is logged with the work name by the error consumer.
 */
package org.lansaza.lib.scheduler

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.Operation
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import io.reactivex.rxjava3.functions.Consumer

abstract class KJob(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        @SuppressLint("CheckResult")
        fun scheduleRequest(context: Context, request: PeriodicWorkRequest, name: String, replaceExisting: Boolean = false) {
            // The enqueue call is wrapped in Single.fromCallable and run on Schedulers.io(). The caller gets
            // nothing back; the outcome goes only to the two consumers below.
            Single.fromCallable { doEnqueueUniqueWork(context, name, replaceExisting, request) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(KJobSuccessConsumer(name), KJobErrorConsumer(name))
        }

        private fun doEnqueueUniqueWork(context: Context, name: String, replaceExisting: Boolean, request: PeriodicWorkRequest): Operation {
            // KEEP leaves any request already enqueued under this name untouched, while
            // CANCEL_AND_REENQUEUE cancels it and puts the new request in its place.
            return WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(name,
                            if (replaceExisting) ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE
                            else ExistingPeriodicWorkPolicy.KEEP,
                            request
                    )
        }

        /**
         * Receives the Operation as soon as enqueueUniquePeriodicWork returns, before the work
         * itself runs.
         */
        private class KJobSuccessConsumer(private val name: String) : Consumer<Operation> {
            override fun accept(result: Operation) {
                onEnqueued(result)
            }

            fun onEnqueued(result: Operation) {
                KJob.logTag
            }
        }

        private class KJobErrorConsumer(private val name: String) : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                onError(error)
            }

            fun onError(error: Throwable) {
                AppLog.e(KJob.logTag, "Unable to schedule job $name", error)
            }
        }
    }

}
