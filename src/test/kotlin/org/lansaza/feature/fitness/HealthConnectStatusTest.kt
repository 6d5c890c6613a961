/*
 * Checks that the fitness client from FitnessModule, running where no Health Connect service
 * exists, reports CLIENT_UNAVAILABLE. It must also offer a resolution intent that opens the Health
 * Connect listing through the store app's package with a market URI.
 */
package org.lansaza.feature.fitness

import android.app.Application
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthConnectStatusTest {

    @Test
    fun missingHealthConnectAppSendsToTheStore() {
        val client = FitnessModule.provideFitnessClient(RuntimeEnvironment.getApplication())
        // From Android 14 Health Connect is part of the system; without its service (none here) the
        // library reports the client unavailable
        assertEquals(FitnessClientStatus.CLIENT_UNAVAILABLE, runBlocking { client.checkStatus() })
        // !! makes the test fail with an exception if the client gives no resolution intent.
        val intent = client.getResolutionIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.android.vending", intent.`package`)
        // startsWith allows extra query parameters after the app id.
        assertTrue(intent.data.toString().startsWith("market://details?id=com.google.android.apps.healthdata"))
    }
}
