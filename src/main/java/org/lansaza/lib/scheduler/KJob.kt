package org.lansaza.lib.scheduler

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteWorkManager
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.rxjava3.core.S_2
import io.reactivex.rxjava3.schedulers.Schedulers
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTagOf
import t4.g_2

abstract class KJob(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        @SuppressLint("CheckResult")
        fun scheduleRequest(context: Context, request: PeriodicWorkRequest, name: String, replaceExisting: Boolean = false) {
            // The enqueue call is wrapped in S_2.D0 and run on Schedulers.e(). The caller gets
            // nothing back; the outcome goes only to the two consumers below.
            S_2.D0 { doEnqueueUniqueWork(context, name, replaceExisting, request) }
                    .P1(Schedulers.e())
                    .M1(KJobSuccessConsumer(name), KJobErrorConsumer(name))
        }

        private fun doEnqueueUniqueWork(context: Context, name: String, replaceExisting: Boolean, request: PeriodicWorkRequest): ListenableFuture<Void> {
            // Work is unique by name. KEEP leaves an existing schedule untouched, so a changed
            // request takes effect only with replaceExisting = true.
            return RemoteWorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(name,
                            if (replaceExisting) ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE
                            else ExistingPeriodicWorkPolicy.KEEP,
                            request
                    )
        }

        private class KJobSuccessConsumer(private val name: String) : g_2<ListenableFuture<Void>> {
            override fun accept(result: ListenableFuture<Void>) {
                onEnqueued(result)
            }

            fun onEnqueued(result: ListenableFuture<Void>) {
                logTagOf(KJob)
            }
        }

        private class KJobErrorConsumer(private val name: String) : g_2<Throwable> {
            override fun accept(error: Throwable) {
                onError(error)
            }

            fun onError(error: Throwable) {
                // Failures are only logged, tagged with the work name.
                AppLog.e(logTagOf(KJob), "Unable to schedule job $name", error)
            }
        }
    }

}
