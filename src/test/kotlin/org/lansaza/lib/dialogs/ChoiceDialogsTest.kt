/*
 * Tests ChoiceDialogs.showMultiChoice through the AppCompat AlertDialog it shows, fetched with
 * ShadowDialog. In single mode a tap on a row returns that row's value and closes the dialog. In
 * multi mode rows are toggled and the checked values come back on the positive button, while the
 * negative button returns an empty array. Button clicks are followed by idling the main looper
 * before the callback's result is checked.
 */
package org.lansaza.lib.dialogs

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.ContextThemeWrapper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChoiceDialogsTest {
    /**
     * AppCompat dialogs need an AppCompat theme, which the wrapper supplies from the app's dark
     * style.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_Dark)

    /**
     * The cast fails the test if showMultiChoice showed anything but an AppCompat AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    @Test
    fun singleChoiceReturnsTheTappedValue() {
        var chosen: Array<String>? = null
        ChoiceDialogs.showMultiChoice(
            context, null, arrayOf("b"), listOf("Alpha", "Beta", "Gamma"), listOf("a", "b", "c"), { chosen = it }
        )
        val dialog = latestDialog()
        val list = dialog.listView
        // The current value is preselected
        assertEquals(1, list.checkedItemPosition)
        // Before layout the list may have no child views, so the list itself stands in as the
        // clicked view; position 2 is "Gamma", whose value is "c".
        list.performItemClick(list.getChildAt(2) ?: list, 2, 2)
        assertArrayEquals(arrayOf("c"), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun multiChoiceReturnsCheckedValuesOnOk() {
        var chosen: Array<String>? = null
        ChoiceDialogs.showMultiChoice(
            context, null, arrayOf("a"), listOf("Alpha", "Beta", "Gamma"), listOf("a", "b", "c"), { chosen = it },
            multi = true
        )
        val dialog = latestDialog()
        val list = dialog.listView
        // Tapping position 2 checks "c" next to the preselected "a", so the result is ["a", "c"]
        // in list order.
        list.performItemClick(list, 2, 2)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs what the button click posted, including the callback.
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(arrayOf("a", "c"), chosen)
    }

    @Test
    fun noneButtonReturnsNothing() {
        var chosen: Array<String>? = null
        ChoiceDialogs.showMultiChoice(
            context, null, arrayOf("a"), listOf("Alpha"), listOf("a"), { chosen = it }
        )
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The negative button gives an empty array rather than null.
        assertEquals(0, chosen!!.size)
    }
}
