package org.lansaza.lib.appsettings.model

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsAdapterTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun clickingASwitchSendsTheToggledValue() {
        val changes = ArrayList<Pair<String, String>>()
        val adapter = SettingsAdapter()
        adapter.setChangeListener { entry, value -> changes += entry.key to value }
        adapter.entries = listOf(
            AppSettingsEntry("settings_updatewhenoff", AppSettingsEntryType.SETTINGS_SWITCH) { value = true }
        )

        adapter.clickEntry(context, "settings_updatewhenoff")

        assertEquals(listOf("settings_updatewhenoff" to "false"), changes)
    }

    @Test
    fun anEntryOwnCallbackWinsOverTheDefaultClick() {
        val changes = ArrayList<String>()
        var clicked: AppSettingsEntry? = null
        val adapter = SettingsAdapter()
        adapter.setChangeListener { _, value -> changes += value }
        val entry = AppSettingsEntry.create("settings_theme", AppSettingsEntryType.SETTINGS_SWITCH) {
            clickCallback = { clicked = it }
        }
        adapter.entries = listOf(entry)

        adapter.clickEntry(context, "settings_theme")
        adapter.clickEntry(context, "unknown_key")

        assertEquals(entry, clicked)
        assertTrue(changes.isEmpty())
    }

    @Test
    fun displayTextJoinsPrefixAndValueLabel() {
        val entry = AppSettingsEntry("k") {
            textPrefix = "Size:"
            value = 5
        }
        assertEquals("Size:5", entry.getDisplayText(context).toString())
        entry.textSuffix = "big"
        assertEquals("Size:big", entry.getDisplayText(context).toString())
    }
}
