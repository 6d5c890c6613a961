/*
 * Shows a bottom sheet that lists the given enum values by their localized names and marks those
 * found in selection. Tapping an item calls onSelect with that value and then dismisses the sheet.
 * When multiSelect is false, items are flagged as radio options; otherwise they are flagged as
 * multi-selection options. In both cases a single tap reports one value and closes the sheet.
 */
package org.lansaza.lib.editor.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.lansaza.lib.R
import org.lansaza.lib.extensions.localizedName
import org.lansaza.lib.widget.BottomSheetMenu

@SuppressLint("InflateParams")
class PresetEditorEnumBottomSheetDialog(
    context: Context,
    title: String,
    values: List<Enum<*>>,
    selection: List<Enum<*>> = listOf(),
    multiSelect: Boolean = false,
    onSelect: (Enum<*>) -> Unit
) :
    BottomSheetDialog(context) {

    private val menu: BottomSheetMenu = LayoutInflater.from(context).inflate(R.layout.k_preset_editor_bottomsheet_menu, null) as BottomSheetMenu

    init {
        setContentView(menu)
        menu.setTitle(title)

        // Items keep the order of values, and a value counts as selected when it equals an entry
        // in selection.
        values.forEach { value ->
            menu.addItem(
                BottomSheetMenu.BottomSheetMenuItemAction(
                    title = value.localizedName(context),
                    isMultiSelectionOption = multiSelect,
                    isSelectionRadio = !multiSelect,
                    isSelected = value in selection,
                    action = {
                        onSelect(value)
                        dismiss()
                    }
                )
            )
        }
    }

}
