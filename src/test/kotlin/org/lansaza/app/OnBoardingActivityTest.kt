package org.lansaza.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.lansaza.lib.services.CoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnBoardingActivityTest {

    @Test
    fun theWelcomeSlideGoesOnToTheLoader() {
        // The core service is not run here: binding it is refused
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val intent = Intent(Intent.ACTION_MAIN)
            .putExtra("kustom.onboarding.extra.SLIDES", OnBoardingActivity.slideWelcome)
        val controller = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val title = activity.findViewById<TextView>(R.id.slide_title)
        assertEquals(activity.getString(R.string.support_onboarding_welcome_title), title.text.toString())

        activity.findViewById<MaterialButton>(R.id.onboarding_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.APP_LOADER", started.action)
        assertTrue(activity.isFinishing)
    }
}
