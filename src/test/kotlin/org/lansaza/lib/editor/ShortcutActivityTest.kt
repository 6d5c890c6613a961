package org.lansaza.lib.editor

import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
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
        shadowOf(activity).clickMenuItem(R.id.action_save)

        val shortcut = shadowOf(activity).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        // The launcher starts the shortcut; the proxy hands the switch to the running preset.
        Robolectric.buildActivity(KProxyShortcut::class.java, shortcut).create()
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
        assertEquals("mode", sent.getStringExtra("org.lansaza.extra.GLOBAL_NAME"))
        assertEquals("night", sent.getStringExtra("org.lansaza.extra.GLOBAL_VALUE"))
    }

    @Test
    fun launchProxyOpensExportedScreensButNotTheAppsPrivateOnes() {
        val app = RuntimeEnvironment.getApplication()
        // What LauncherProxyUtils.launchIntent wraps a preset's launch action in.
        fun proxy(target: Intent): Intent? {
            val intent = Intent(app, org.lansaza.lib.KProxyActivity::class.java)
                .putExtra(org.lansaza.lib.KProxyActivity.EXTRA_INTENT_URI, target.toUri(Intent.URI_INTENT_SCHEME))
            return shadowOf(Robolectric.buildActivity(org.lansaza.lib.KProxyActivity::class.java, intent).create().get()).nextStartedActivity
        }
        assertEquals(null, proxy(Intent("org.lansaza.APP_SETTINGS")))
        val launcher = proxy(Intent().setClassName(app.packageName, "org.lansaza.app.OnBoardingActivity"))
        assertEquals("org.lansaza.app.OnBoardingActivity", launcher!!.component!!.className)
    }
}
