package org.lansaza.app

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.R
import org.lansaza.lib.services.CoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoaderActivityTest {

    @Test
    fun theWallpaperLoaderShowsItsTabsAndOpensThePassedPresetInTheEditorOfItsSpace() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val space = PresetSpace(PresetVariant.wallpaper, 0).toUri().toString()
        val preset = "kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp"
        val intent = Intent("org.lansaza.APP_LOADER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", space)
            .putExtra("kustom.extra.PRESET_URI", preset)

        val activity = Robolectric.buildActivity(LoaderActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Wallpapers keep no preset backups: the backups tab is taken away
        val tabs = activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).menu
        assertEquals(
            listOf(R.id.filter_action_explore, R.id.filter_action_library),
            (0 until tabs.size()).map { tabs.getItem(it).itemId }
        )
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", started.action)
        assertEquals(preset, started.getStringExtra("kustom.extra.PRESET_URI"))
        assertEquals(space, started.getStringExtra("kustom.extra.SPACE_ID"))
    }
}
