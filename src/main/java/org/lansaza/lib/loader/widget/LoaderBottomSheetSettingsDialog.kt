/*
 * Builds a bottom sheet of loader list settings from a BottomSheetMenu layout, where each optional
 * switch or entry appears only when its constructor argument is non-null. Every tap is passed by
 * item id to clickAction, and the sheet closes only when that action returns true. Items are added
 * in a fixed order: compact view, discover section, preview background, a divider, then settings
 * and support, and those last two are always present.
 */
package org.lansaza.lib.loader.widget

import android.annotation.SuppressLint
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import loader.R
import org.lansaza.app.LoaderListActivity
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.BottomSheetMenu
import org.lansaza.lib.widget.BottomSheetMenu.BottomSheetMenuItemEntry
import org.lansaza.lib.widget.BottomSheetMenu.BottomSheetMenuItemSwitch
import org.lansaza.lib.widget.BottomSheetMenu.DividerItem

@SuppressLint("InflateParams")
class LoaderBottomSheetSettingsDialog(
    activity: LoaderListActivity,
    hasCompactView: Boolean?,
    previewBGStyle: PreviewBGStyle?,
    hasDiscoverSection: Boolean? = null,
    private val clickAction: (Int) -> Boolean
) : BottomSheetDialog(activity) {
    init {
        var view = LayoutInflater.from(activity).inflate(R.layout.k_loader_bottomsheet, null)
        // The cast requires the root view of k_loader_bottomsheet to be a BottomSheetMenu, and any
        // other root type throws ClassCastException when the dialog is constructed.
        view = (view as BottomSheetMenu).apply {
            setTitleEnabled(false)
            setItemClickAction { item ->
                if (clickAction(item.id)) {
                    dismiss()
                }
            }
            // Inside run, this is the Boolean itself, so a non-null value sets the switch state
            // and null leaves the item out. For example, false shows an unchecked switch, while
            // null shows no switch.
            hasCompactView?.run {
                addItem(
                    BottomSheetMenuItemSwitch(
                        R.drawable.ic_grid_compact,
                        R.string.loader_settings_compact_view,
                        id = R.id.action_compact_view,
                        isSelected = this
                    )
                )
            }

            hasDiscoverSection?.run {
                addItem(
                    BottomSheetMenuItemSwitch(
                        R.drawable.ic_discover_new,
                        R.string.loader_section_packs_featured,
                        id = R.id.action_hide_show_discover,
                        isSelected = this
                    )
                )
            }

            // The entry's summary shows the label of the current style, resolved with the activity
            // as context.
            previewBGStyle?.run {
                addItem(
                    BottomSheetMenuItemEntry(
                        R.drawable.ic_texture,
                        R.string.dialog_widget_bg,
                        id = R.id.action_preview_background,
                        summary = label(activity)
                    )
                )
            }

            addItem(DividerItem())
            addItem(BottomSheetMenuItemEntry(R.drawable.ic_settings, R.string.settings_app, id = R.id.action_settings))
            addItem(BottomSheetMenuItemEntry(R.drawable.ic_help, R.string.support, id = R.id.action_support))
        }
        setContentView(view)
    }
}
