package org.lansaza.lib.editor

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.editor.validate.ValidationManager
import org.lansaza.lib.permission.Permission
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidationManagerTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun grantedPermissionActivatesItsDataAndDenialChangesNothing() {
        val manager = ValidationManager(context)
        val code = Permission.CALENDAR.requestCode

        // Granted: the preset refreshes what the permission unlocks (calendar events hourly)
        val granted = manager.onActivityResult(code, PackageManager.PERMISSION_GRANTED, Manifest.permission.READ_CALENDAR)
        assertEquals(UpdateFlags.PRESET_TICK_HOUR.flags, granted!!.flags)

        val denied = manager.onActivityResult(code, PackageManager.PERMISSION_DENIED, Manifest.permission.READ_CALENDAR)
        assertEquals(UpdateFlags.PRESET_NONE.flags, denied!!.flags)

        // A request this editor did not make is not answered
        assertNull(manager.onActivityResult(-12345, PackageManager.PERMISSION_GRANTED, Manifest.permission.READ_CALENDAR))
    }
}
