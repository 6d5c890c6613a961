/*
 * Checks that replacing text inside a selection made from end to start changes only the selected
 * span and leaves the rest of the text as it was.
 */
package org.lansaza.lib.editor.expression

import android.view.ContextThemeWrapper
import java.util.EnumSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.lansaza.lib.options.TextReplaceOptions
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditorTextViewTest {

    @Test
    fun replaceInASelectionDraggedBackwardsChangesOnlyTheSelection() {
        val view = EditorTextView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_Dark))
        view.setText("x x x x")
        // The selection runs from index 5 back to 2, which covers "x x" at positions 2 to 4 of "x
        // x x x", so only those two x become y and the result is "x y y x".
        view.setSelection(5, 2)
        view.onReplace("x", "y", EnumSet.noneOf(TextReplaceOptions::class.java))
        assertEquals("x y y x", view.text.toString())
    }
}
