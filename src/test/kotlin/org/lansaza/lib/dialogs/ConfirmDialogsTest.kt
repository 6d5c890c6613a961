/*
 * Tests ConfirmDialogs.showConfirm with one counter shared by two dialogs. The negative button of
 * the first dialog must not run the action. The second call passes false as its fourth argument,
 * which gives a dialog whose negative button is not shown; its positive button must run the action
 * exactly once.
 */
package org.lansaza.lib.dialogs

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfirmDialogsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_Dark)

    private fun latestDialog() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    @Test
    fun confirmRunsOnlyFromOkAndAFixedDialogHasNoCancel() {
        var confirmed = 0
        ConfirmDialogs.showConfirm(context, titleId = R.string.permission_required) { confirmed++ }
        // The negative button of a dialog shown with only a title.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, confirmed)

        // The fourth argument false gives the dialog without a visible negative button that the
        // next assertion checks.
        ConfirmDialogs.showConfirm(context, R.string.permission_required, R.string.permission_calendar_rationale, false) { confirmed++ }
        val dialog = latestDialog()
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A count of 1 shows that only the positive click ran the action and the earlier negative
        // click added nothing.
        assertEquals(1, confirmed)
    }
}
