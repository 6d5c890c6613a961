/*
 * Runs the shortcut and proxy activities under WpApp and checks the broadcasts and intents they
 * produce. ShortcutActivity is started with ACTION_CREATE_SHORTCUT, and its result carries the
 * launcher's intent in EXTRA_SHORTCUT_INTENT. Starting KProxyShortcut with that intent, or with a
 * global link, sends a switch-global broadcast whose action depends on the current build's preset
 * variant. KProxyActivity is checked for which launch targets it starts, and the load-preset
 * shortcut is fed a LoaderActivity result by hand.
 */
package org.lansaza.lib.editor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.LoaderActivity
import org.lansaza.app.LoaderActivityTest
import org.lansaza.config.BuildEnv
import org.lansaza.lib.KProxyShortcut
import org.lansaza.lib.R
import org.lansaza.lib.UpdateReceiver
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.wallpaper.WpApp::class)
class ShortcutActivityTest {

    @Test
    fun switchGlobalShortcutSendsTheSwitchThroughTheProxy() {
        // What the launcher sends to make a shortcut.
        val activity = Robolectric.buildActivity(ShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        // "Switch global" is the first action
        activity.findViewById<EditText>(R.id.edit_name).setText("mode")
        activity.findViewById<EditText>(R.id.edit_value).setText("night")
        // Saving through the menu sets the activity's result, which holds the shortcut intent read
        // below.
        shadowOf(activity).clickMenuItem(R.id.action_save)

        val shortcut = shadowOf(activity).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        // The launcher starts the shortcut; the proxy hands the switch to the running preset.
        Robolectric.buildActivity(KProxyShortcut::class.java, shortcut).create()
        // The last broadcast on the application is the one the proxy sent during create.
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(UpdateReceiver.switchGlobalAction(BuildEnv.getCurrent().presetVariant), sent.action)
        assertEquals("mode", sent.getStringExtra("org.lansaza.extra.GLOBAL_NAME"))
        assertEquals("night", sent.getStringExtra("org.lansaza.extra.GLOBAL_VALUE"))
    }

    @Test
    fun globalLinkSetsTheGlobalItNames() {
        // A link of the app's own scheme: <scheme>://global/<name>/<value>
        val link = android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.data_uri_scheme) + "://global/Mode/Night")
        Robolectric.buildActivity(KProxyShortcut::class.java, Intent(Intent.ACTION_VIEW, link)).create()

        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(UpdateReceiver.switchGlobalAction(BuildEnv.getCurrent().presetVariant), sent.action)
        // Mode and Night in the link arrive lower-cased as mode and night.
        assertEquals("mode", sent.getStringExtra("org.lansaza.extra.GLOBAL_NAME"))
        assertEquals("night", sent.getStringExtra("org.lansaza.extra.GLOBAL_VALUE"))
    }

    @Test
    fun launchProxyOpensExportedScreensButNotTheAppsPrivateOnes() {
        val app = RuntimeEnvironment.getApplication()
        // What LauncherProxyUtils.launchIntent wraps a preset's launch action in.
        fun proxy(target: Intent): Intent? {
            // Wraps target as an intent URI in EXTRA_INTENT_URI, creates KProxyActivity, and
            // returns the activity it then started, or null if it started none.
            val intent = Intent(app, org.lansaza.lib.KProxyActivity::class.java)
                .putExtra(org.lansaza.lib.KProxyActivity.EXTRA_INTENT_URI, target.toUri(Intent.URI_INTENT_SCHEME))
            return shadowOf(Robolectric.buildActivity(org.lansaza.lib.KProxyActivity::class.java, intent).create().get()).nextStartedActivity
        }
        // The app settings action starts nothing, while an explicit component in the app's own
        // package is started.
        assertEquals(null, proxy(Intent("org.lansaza.APP_SETTINGS")))
        val launcher = proxy(Intent().setClassName(app.packageName, "org.lansaza.app.OnBoardingActivity"))
        assertEquals("org.lansaza.app.OnBoardingActivity", launcher!!.component!!.className)
    }

    @Test
    fun thePresetTappedInTheLoaderGoesIntoTheLoadPresetShortcutAndACancelledPickReturnsNothing() {
        val shortcut = Robolectric.buildActivity(ShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        // "Load preset" is the second action
        shortcut.findViewById<Spinner>(R.id.edit_action).setSelection(1)
        // Spinner selection callbacks are posted, so the idle lets the chosen action take effect
        // before pick_preset is used.
        shadowOf(Looper.getMainLooper()).idle()
        val caller = ComponentName(shortcut, ShortcutActivity::class.java)
        // Each click of pick_preset starts an activity for result; the recorded intent is what
        // LoaderActivity is built with.
        fun pick(): Intent {
            shortcut.findViewById<View>(R.id.pick_preset).performClick()
            return shadowOf(shortcut).nextStartedActivityForResult.intent
        }

        val controller = Robolectric.buildActivity(LoaderActivity::class.java, pick())
        // The calling activity is set while the loader is only constructed, before setup runs its
        // lifecycle.
        shadowOf(controller.get()).setCallingActivity(caller)
        val cancelled = controller.setup().get()
        // Backing out finishes the loader with RESULT_CANCELED and no data, so the shortcut gets
        // nothing to store.
        cancelled.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertNull(shadowOf(cancelled).resultIntent)

        val request = pick()
        // The second pick is answered by tapping a storage preset in a licensed loader, which
        // finishes it with a result.
        val (loader, _) = LoaderActivityTest.tapStoragePreset(licensed = true, intent = Intent(request), caller = caller)
        assertTrue(loader.isFinishing)
        // That result is delivered to the shortcut by hand before saving, so the saved proxy
        // intent carries the chosen preset.
        shadowOf(shortcut).receiveResult(request, shadowOf(loader).resultCode, shadowOf(loader).resultIntent)
        shadowOf(shortcut).clickMenuItem(R.id.action_save)

        val proxy = shadowOf(shortcut).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        // The proxy's extra is an intent URI; parsing it gives the load-preset call with the
        // chosen file's kfile URI.
        val call = Intent.parseUri(proxy.getStringExtra("org.lansaza.lib.extra.INTENT_URI"), Intent.URI_INTENT_SCHEME)
        assertEquals(UpdateReceiver.loadPresetAction(BuildEnv.getCurrent().presetVariant), call.action)
        assertEquals("kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp", call.getStringExtra("org.lansaza.extra.PRESET_URI"))
    }
}
