/*
 * Shows list-style dialogs that let the user pick one or several string values and report the
 * choice through a callback. showEnumChoice lists the constants of the given enum by their labels
 * and preselects that constant, while showMultiChoice shows caller-supplied entries in either
 * single-tap or checkbox mode. Both map the index the dialog reports back into a parallel list of
 * values, so labels and values must stay in the same order and length.
 */
package org.lansaza.lib.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import org.lansaza.lib.extensions.listDialogBuilder
import org.lansaza.lib.serialization.getEnumLabel
import org.lansaza.lib.serialization.getEnumValues
import org.lansaza.lib.R

object ChoiceDialogs {

    fun showEnumChoice(
        context: Context,
        @StringRes titleId: Int? = null,
        title: String = "",
        enum: Enum<*>,
        callback: (String) -> Unit
    ) {
        // valueNames holds each constant's string in the same order as labelValues, so a tapped index
        // maps back to the name passed to callback.
        val values = enum.getEnumValues(false)
        val labelValues: List<String> = values.map { e -> e.getEnumLabel(context) }.toList()
        val valueNames = values.map(Enum<*>::toString).toList()
        // The title resource wins over the plain title when both are given; indexOf returns -1
        // when the enum's string is not among valueNames, which leaves no row preselected.
        context.listDialogBuilder()
            .setTitle(titleId?.let { context.getString(it) } ?: title)
            .setSingleChoiceItems(labelValues.toTypedArray(), valueNames.indexOf(enum.toString()),
                DialogInterface.OnClickListener { dialog, which ->
                    callback(valueNames.get(which))
                    dialog.dismiss()
                })
            .show()
    }

    fun showMultiChoice(
        context: Context,
        @StringRes titleId: Int?,
        selected: Array<CharSequence> = emptyArray(),
        entries: List<String>,
        values: List<String>,
        callback: (Array<String>) -> Unit,
        @StringRes noneId: Int? = null,
        multi: Boolean = false
    ) {
        // One flag per value, e.g. values [a, b, c] with selected [b] gives [false, true, false];
        // in multi mode the listener overwrites these flags in place as boxes are toggled.
        val checked = values.map { selected.contains(it) }.toBooleanArray()
        val builder = context.listDialogBuilder()
            .setTitle(titleId?.let(context::getString) ?: "")
        if (multi) {
            builder.setMultiChoiceItems(
                entries.toTypedArray(),
                checked,
                DialogInterface.OnMultiChoiceClickListener { _, which, isChecked ->
                    checked[which] = isChecked
                })
            // Only OK reports multi-mode picks, returning the values whose flags are still set, in
            // list order.
            builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                run {
                    callback(
                        values
                            .filterIndexed { i, _ -> checked[i] }
                            .toTypedArray()
                    )
                    dialog.dismiss()
                }
            }
        } else {
            // Single mode reports a tap at once; the preselected row is the index of selected's
            // first item, or -1 when selected is empty or that item is not in values.
            builder.setSingleChoiceItems(
                entries.toTypedArray(),
                selected.firstOrNull()?.let { v -> values.indexOf(v) } ?: -1,
                DialogInterface.OnClickListener { dialog, which ->
                    callback(arrayOf(values[which]))
                    dialog.dismiss()
                })
        }
        // The negative button, labelled by noneId or a default string, reports an empty array in
        // both modes.
        builder.setNegativeButton(noneId ?: R.string.action_none) { _, _ ->
            run {
                callback(arrayOf())
            }
        }
            .show()
    }

}
