package org.lansaza.lib.visualizer

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PollingVisualizerTest {
    @Test
    fun registeredListenerReceivesSamplesUntilUnregistered() {
        val received = mutableListOf<FftSample>()
        val listener = VisualizerListener { received.add(it) }
        PollingVisualizer.register(listener)
        try {
            val deadline = System.currentTimeMillis() + 3000
            while (received.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue("no sample within 3 s", received.isNotEmpty())
        } finally {
            PollingVisualizer.unregister(listener)
        }
        val count = received.size
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(received.size == count)
    }
}
