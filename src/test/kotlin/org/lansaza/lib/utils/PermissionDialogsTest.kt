/*
 * Checks that a PermissionRequirement for the calendar carries that permission's rationale string.
 * It also checks that clicking its RequirementItem through ValidationManager.handleItemClick asks
 * Android for READ_CALENDAR under Permission.CALENDAR's request code. The request is read back
 * from the activity shadow's last requested permission, so only the most recent request is
 * checked.
 */
package org.lansaza.lib.utils

import android.Manifest
import android.app.Application
import androidx.activity.ComponentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.lansaza.lib.editor.validate.PermissionRequirement
import org.lansaza.lib.editor.validate.RequirementItem
import org.lansaza.lib.editor.validate.ValidationManager
import org.lansaza.lib.permission.Permission
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionDialogsTest {

    @Test
    fun tappingAMissingPermissionShowsItsRationaleAndRequestsIt() {
        // A fully set-up activity is needed so its shadow can record the permission request.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val requirement = PermissionRequirement(activity, Permission.CALENDAR)
        // The editor's requirement row explains why the permission is needed
        assertEquals(activity.getString(R.string.permission_calendar_rationale), requirement.description)

        // Tapping the row asks Android for the permission under the requirement's code
        ValidationManager.handleItemClick(ValidationManager(activity), activity, null, null, RequirementItem(requirement), 0)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_CALENDAR), request.requestedPermissions)
        assertEquals(Permission.CALENDAR.requestCode, request.requestCode)
    }
}
