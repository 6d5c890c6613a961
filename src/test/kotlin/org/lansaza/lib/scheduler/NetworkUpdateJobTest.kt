/*
 * Checks that scheduling the periodic network refresh twice, first with the short interval and
 * then without it, leaves one enqueued unique work named NetworkUpdate whose id stays the same.
 * WorkManager is initialised with an executor that runs work in place. The Rx io scheduler is one
 * thread, so an empty task submitted after each call marks the point where that call's request has
 * been handed over.
 */
package org.lansaza.lib.scheduler

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkUpdateJobTest {

    @Test
    fun refreshIsScheduledAsOnePeriodicWork() {
        val context = RuntimeEnvironment.getApplication()
        // This must come before any WorkManager.getInstance call. Its executor runs each task on
        // the calling thread.
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executor { it.run() }).build())
        // Each call hands its request to WorkManager on the io scheduler: here one thread, to see each one done.
        val io = Executors.newSingleThreadExecutor()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        fun scheduled(shortInterval: Boolean): List<WorkInfo> {
            NetworkUpdateJob.scheduleWork(context, shortInterval)
            // The single-thread executor runs tasks in order, so once this empty task finishes,
            // the scheduling task queued before it has run.
            io.submit {}.get()
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork("NetworkUpdate").get()
        }
        val first = scheduled(true)
        // the second call, with the other interval, keeps the work already scheduled
        val infos = scheduled(false)
        io.shutdown()
        RxJavaPlugins.reset()
        assertEquals(1, infos.size)
        // The id is the same as after the first call, so the second request did not replace the
        // work.
        assertEquals(first.single().id, infos[0].id)
        assertEquals(WorkInfo.State.ENQUEUED, infos[0].state)
        assertTrue(infos[0].tags.contains(NetworkUpdateJob::class.java.name))
    }
}
