/*
 * Checks that TaskQueue runs tasks in the order they are enqueued on its scheduler. It emits one
 * TaskResult for each task, and a thrown exception is kept in that result instead of a value. A
 * latch of two lets the test thread wait for both results before it reads the list.
 */
package org.lansaza.lib.taskqueue

import android.app.Application
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskQueueTest {

    @Test
    fun runsTasksInOrderAndKeepsErrors() {
        val queue = TaskQueue.getInstance<Int>("test_queue", Schedulers.single())
        val results = ArrayList<TaskResult<Int>>()
        val done = CountDownLatch(2)
        // trampoline delivers on the emitting thread, so the results are added in the order they
        // are emitted.
        val subscription = queue.observeOn(Schedulers.trampoline()).subscribe {
            results.add(it)
            done.countDown()
        }
        queue.enqueue(TaskRequest.Builder("one") { 1 }.build())
        queue.enqueue(TaskRequest.Builder<Int>("two") { throw IllegalStateException("boom") }.build())
        assertTrue(done.await(60, TimeUnit.SECONDS))
        subscription.dispose()
        assertEquals("one", results[0].id)
        assertEquals(1, results[0].result)
        assertEquals("two", results[1].id)
        // The failing task still gets a result with its id, a null value and the exception it
        // threw.
        assertNull(results[1].result)
        assertEquals("boom", results[1].exception?.message)
    }
}
