/*
 * Runs the onboarding flow and the widget configure screen under Robolectric with binding of
 * CoreService refused. The welcome slide leads on to the loader. A widget whose preset is already
 * stored is answered at once with its id. With notifications granted but location not granted, the
 * slide list holds the permissions slide.
 */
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
import org.lansaza.await
import org.lansaza.waitUntil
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
        // The slide's views are added after setup, so the lookup returns null until the welcome
        // slide is in place.
        waitUntil("the welcome slide") { activity.findViewById<TextView>(R.id.slide_title) != null }
        val title = activity.findViewById<TextView>(R.id.slide_title)
        assertEquals(activity.getString(R.string.support_onboarding_welcome_title), title.text.toString())

        activity.findViewById<MaterialButton>(R.id.onboarding_button).performClick()
        // Idling runs the posted work, so the loader intent has been started and the activity is
        // finishing before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.APP_LOADER", started.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun widgetConfigureAnswersTheHostWithTheWidgetId() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        // widget 7 already has its preset stored
        java.io.File(app.getDir(org.lansaza.config.provider.LocalConfigProvider.CONFIG_DIR, 0),
            org.lansaza.config.variants.PresetVariant.widget.formatLocalConfigJsonFileName(7)).writeText("{}")
        // What the home screen sends when the widget is placed.
        val intent = Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        // With the preset already stored, the screen answers during setup, so it is already
        // finishing when the check runs.
        val activity = Robolectric.buildActivity(org.lansaza.widget.picker.ConfigureWidgetActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of -1 makes a missing id extra fail the comparison.
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun withNotificationsAllowedButNoLocationThePermissionsSlideIsShown() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        // Only POST_NOTIFICATIONS is granted; the location permissions stay denied in the shadow
        // application.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

        // The view model fills its slides after setup, so await polls until the LiveData value is
        // not null and returns that list.
        val slides = await("the slides") {
            androidx.lifecycle.ViewModelProvider(activity)[org.lansaza.lib.onboarding.viewmodel.OnboardingViewModel::class.java].slides.value
        }
        // The test only requires the permissions slide to be among the slides, not the full order
        // or count.
        assertTrue(slides.any { it.slideId == OnBoardingActivity.slidePermissions })
    }
}
