package org.lansaza.lib.scheduler

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkUpdateJobTest {

    @Test
    fun refreshIsScheduledAsOnePeriodicWork() {
        val context = RuntimeEnvironment.getApplication()
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executor { it.run() }).build())
        NetworkUpdateJob.scheduleWork(context, true)
        NetworkUpdateJob.scheduleWork(context, false)
        val workManager = WorkManager.getInstance(context)
        var infos = workManager.getWorkInfosForUniqueWork("NetworkUpdate").get()
        val deadline = System.currentTimeMillis() + 5000
        while (infos.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            infos = workManager.getWorkInfosForUniqueWork("NetworkUpdate").get()
        }
        // the second call keeps the work already scheduled
        Thread.sleep(200)
        infos = workManager.getWorkInfosForUniqueWork("NetworkUpdate").get()
        assertEquals(1, infos.size)
        assertEquals(WorkInfo.State.ENQUEUED, infos[0].state)
        assertTrue(infos[0].tags.contains(NetworkUpdateJob::class.java.name))
    }
}
