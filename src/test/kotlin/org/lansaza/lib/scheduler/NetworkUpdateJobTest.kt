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
import org.lansaza.waitUntil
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
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executor { it.run() }).build())
        // Each call hands its request to WorkManager on the io scheduler: here one thread, to see both done.
        val io = Executors.newSingleThreadExecutor()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        NetworkUpdateJob.scheduleWork(context, true)
        NetworkUpdateJob.scheduleWork(context, false)
        io.shutdown()
        waitUntil("both requests handed to WorkManager") { io.isTerminated }
        RxJavaPlugins.reset()
        // the second call keeps the work already scheduled; WorkManager answers after the requests it was handed
        val infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("NetworkUpdate").get()
        assertEquals(1, infos.size)
        assertEquals(WorkInfo.State.ENQUEUED, infos[0].state)
        assertTrue(infos[0].tags.contains(NetworkUpdateJob::class.java.name))
    }
}
