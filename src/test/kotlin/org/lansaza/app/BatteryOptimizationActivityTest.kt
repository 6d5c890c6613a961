/*
 * Checks the battery-optimization screen against the shadow ActivityManager's
 * background-restriction flag. With the flag set, the screen stays open and its button starts the
 * system's battery-optimization settings. Once the flag is cleared and the screen is paused and
 * resumed, it finishes.
 */
package org.lansaza.app

import android.app.ActivityManager
import android.app.Application
import android.provider.Settings
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryOptimizationActivityTest {

    @Test
    fun staysWhileRestrictedAndClosesOnceLifted() {
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        // The flag is set before the activity is built, so the screen sees a restricted app from
        // its first start.
        shadowOf(am).setBackgroundRestricted(true)
        val controller = Robolectric.buildActivity(BatteryOptimizationActivity::class.java).setup()
        val activity = controller.get()
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.battery_optimization_open_settings).performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(am).setBackgroundRestricted(false)
        // The pause and resume stand for the user coming back from settings; finishing is only
        // asserted after the resume, not at the moment the flag is cleared.
        controller.pause().resume()
        assertTrue(activity.isFinishing)
    }
}
