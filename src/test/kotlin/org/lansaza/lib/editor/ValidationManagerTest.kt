/*
 * Checks how ValidationManager answers permission results, and which Permission entries a loaded
 * preset makes available. Each preset is built from minimal JSON with one module whose formula or
 * property reads a data source, then loaded through TestKContext. Each Permission's isAvailable is
 * then asked of that preset.
 */
package org.lansaza.lib.editor

import android.Manifest
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.editor.validate.ValidationManager
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.render.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ValidationManagerTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun grantedPermissionActivatesItsDataAndDenialChangesNothing() {
        val manager = ValidationManager(context)
        // The result is matched to the manager's request by this calendar request code.
        val code = Permission.CALENDAR.requestCode

        // Granted: the preset refreshes what the permission unlocks (calendar events hourly)
        val granted = manager.onActivityResult(code, PackageManager.PERMISSION_GRANTED, Manifest.permission.READ_CALENDAR)
        assertEquals(UpdateFlags.PRESET_TICK_HOUR.flags, granted!!.flags)

        // A denial still gets an answer, but one with PRESET_NONE, so no refresh is flagged.
        val denied = manager.onActivityResult(code, PackageManager.PERMISSION_DENIED, Manifest.permission.READ_CALENDAR)
        assertEquals(UpdateFlags.PRESET_NONE.flags, denied!!.flags)

        // A request this editor did not make is not answered
        assertNull(manager.onActivityResult(-12345, PackageManager.PERMISSION_GRANTED, Manifest.permission.READ_CALENDAR))
    }

    @Test
    fun callLogSmsAndPhysicalActivityAreAskedOnlyOfPresetsThatReadThem() {
        val asked = listOf(Permission.CALL_LOG, Permission.SMS, Permission.ACTIVITY_RECOGNITION)
        val reads = listOf("\$uc(calls)\$", "\$uc(sms)\$", "\$fd(steps)\$", "\$df(hh:mm)\$")
        // Formula i should make only asked[i] available. For example, i = 2 gives
        // [ACTIVITY_RECOGNITION], and i = 3, past the end of asked, gives an empty list for the
        // fourth formula.
        for ((i, formula) in reads.withIndex()) {
            val preset = TestKContext(context).load(
                """{"preset_info":{},"preset_root":{"viewgroup_items":[{"internal_type":"TextModule","text_expression":"$formula"}]}}"""
            )
            // The formula is the failure message, so a failing case names its own formula.
            assertEquals(formula, asked.filterIndexed { n, _ -> n == i }, asked.filter { it.isAvailable(preset) })
        }
    }

    @Test
    fun calendarIsAskedOfPresetsWhoseProgressColorsOrSeriesFormulasReadIt() {
        val reads = listOf("ProgressModule" to "color_mcolor", "SeriesModule" to "series_formula", "SeriesModule" to "series_current")
        for ((type, key) in reads) {
            // ${'$'} writes a literal dollar inside the raw string, so each module type and key
            // holds $ci(title,0)$.
            val preset = TestKContext(context).load(
                """{"preset_info":{},"preset_root":{"viewgroup_items":[{"internal_type":"$type","$key":"${'$'}ci(title,0)${'$'}"}]}}"""
            )
            assertTrue("$type $key", Permission.CALENDAR.isAvailable(preset))
        }
    }
}
