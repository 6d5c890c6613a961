package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.billing.LicenseState
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KFile
import org.lansaza.lib.R
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.lib.loader.data.PackFile
import org.lansaza.lib.loader.model.LoaderListAdapter
import org.lansaza.lib.services.CoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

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

    /** Taps the first storage preset card of the library tab, for a licensed or a free user */
    private fun tapStoragePreset(licensed: Boolean): Pair<Activity, File> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
        val preset = PresetArchives.write(File(root, "wallpapers/clock.klwp"), "Clock")
        TestDocumentsProvider.useAsStorage(app, root)
        val space = PresetSpace(PresetVariant.wallpaper, 0).toUri().toString()
        val intent = Intent("org.lansaza.APP_LOADER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", space)
        val activity = Robolectric.buildActivity(LoaderActivity::class.java, intent).setup().get()
        // Storage packs require pro: the billing manager reports the user's licence
        activity.onLicenseStateChanged(if (licensed) LicenseState.LICENSED else LicenseState.NOT_LICENSED, false)

        activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).selectedItemId =
            R.id.filter_action_library
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val deadline = System.currentTimeMillis() + 10000
        var position = -1
        while (position < 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            position = (list.adapter as LoaderListAdapter).items.indexOfFirst { it is PackFile }
            Thread.sleep(20)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return activity to preset
    }

    @Test
    fun tappingAStoragePresetCardOpensItInTheEditorOfTheSpace() {
        val (activity, preset) = tapStoragePreset(licensed = true)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", started.action)
        assertEquals(PresetSpace(PresetVariant.wallpaper, 0).toUri().toString(), started.getStringExtra("kustom.extra.SPACE_ID"))
        // The editor loads kfile uris: this one reads the tapped preset from the storage folder
        val uri = started.getStringExtra("kustom.extra.PRESET_URI")
        assertEquals("kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp", uri)
        val read = KFile.KFileBuilder(uri).build().openStream(activity).stream.use { it.readBytes() }
        assertArrayEquals(preset.readBytes(), read)
    }

    @Test
    fun aFreeUserTappingAProPresetGetsThePayWallNotTheEditor() {
        val (activity, _) = tapStoragePreset(licensed = false)

        val payWallIntent = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.APP_PAY_WALL", payWallIntent.action)

        // Buying with no Play services (as here) leaves the user unpaid
        val payWall = Robolectric.buildActivity(PayWallActivity::class.java, payWallIntent).setup().get()
        payWall.findViewById<View>(R.id.paywall_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The loader tells why no purchase started, and the storage preset is still locked
        assertEquals(activity.getString(R.string.dialog_gopro_inapp_failed), ShadowToast.getTextOfLatestToast())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val position = (list.adapter as LoaderListAdapter).items.indexOfFirst { it is PackFile }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertEquals("org.lansaza.APP_PAY_WALL", shadowOf(activity).nextStartedActivity.action)
    }
}
