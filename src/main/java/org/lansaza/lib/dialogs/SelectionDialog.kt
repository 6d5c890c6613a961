/*
 * Lists names in an alert dialog and passes the values at the chosen indexes to action, so names
 * and values are matched by position; cancel calls nothing.
 */
package org.lansaza.lib.dialogs

import android.app.Activity
import androidx.annotation.StringRes
import org.lansaza.lib.extensions.alertDialogBuilder

/**
 * Pick one or more of names; action gets the matching values. The neutral button (defaultLabel)
 * clears the selection.
 */
object SelectionDialog {

    fun show(
        activity: Activity,
        currentValue: Array<String>,
        names: List<String>,
        values: List<String>,
        action: (Array<String>) -> Unit,
        @StringRes defaultLabel: Int,
        multipleSelection: Boolean = false
    ) {
        val builder = activity.alertDialogBuilder()
            .setNeutralButton(defaultLabel) { _, _ -> action(arrayOf()) }
            .setNegativeButton(android.R.string.cancel, null)
        if (multipleSelection) {
            // Each box starts checked when its value is in currentValue, e.g. values [a, b, c]
            // with currentValue [c] gives [false, false, true]; OK reads this array after the
            // listener updates it.
            val checked = BooleanArray(values.size) { values[it] in currentValue }
            builder.setMultiChoiceItems(names.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }.setPositiveButton(android.R.string.ok) { _, _ ->
                action(values.filterIndexed { i, _ -> checked[i] }.toTypedArray())
            }
        } else {
            // Preselects the first value found in currentValue, or no item (-1) when none matches;
            // a tap reports that value at once and closes the dialog, with no OK button.
            builder.setSingleChoiceItems(names.toTypedArray(), values.indexOfFirst { it in currentValue }) { dialog, which ->
                action(arrayOf(values[which]))
                dialog.dismiss()
            }
        }
        builder.show()
    }
}
