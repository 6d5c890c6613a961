/*
 * Builds the preset editor's settings bottom sheet entirely in its init block. A BottomSheetMenu
 * layout is inflated and given three id-tagged entries (lock editor, load preset, app settings).
 * On debug builds it also gets two action items, and the finished menu becomes the dialog's
 * content. Item clicks go to the caller's onClickAction by item id, and the sheet closes only when
 * that returns true. The debug actions run their own lambda and dismiss the sheet themselves.
 */
package org.lansaza.lib.editor.core.widget

import android.annotation.SuppressLint
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.lansaza.app.PresetEditorActivity
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.sendBroadcast
import org.lansaza.lib.widget.BottomSheetMenu
import org.lansaza.lib.R as KR
/**
 * The menu is inflated with a null root because it is installed through setContentView rather than
 * attached to a parent, so the lint warning about a null root is suppressed.
 */
@SuppressLint("InflateParams")
class PresetEditorSettingsDialog(
    private val activity: PresetEditorActivity,
    private val onClickAction: (Int) -> Boolean
) : BottomSheetDialog(activity) {

    init {
        val menu = LayoutInflater.from(activity)
            .inflate(
                KR.layout.k_preset_editor_bottomsheet_settings,
                null
            ) as BottomSheetMenu
        menu.isTitleEnabled = false
        // Dismiss only when the click handler reports the item as consumed
        menu.setItemClickAction {
            if (onClickAction(it.id)) {
                dismiss()
            }
        }

        menu.addItem(
            BottomSheetMenu.BottomSheetMenuItemEntry(
            KR.drawable.ic_lock,
            KR.string.settings_lock_editor,
            id = KR.id.action_lock_editor
        )
        )
        menu.addItem(
            BottomSheetMenu.BottomSheetMenuItemEntry(
            KR.drawable.ic_folder,
            KR.string.loader_title_new_preset,
            id = KR.id.action_load_preset
        )
        )
        menu.addItem(
            BottomSheetMenu.BottomSheetMenuItemEntry(
            KR.drawable.ic_settings,
            KR.string.settings_app,
            id = KR.id.action_settings
        )
        )
        // Debug items carry no id; each one calls the activity directly and then dismisses the
        // sheet.
        if (BuildEnv.isDebugBuild()) {
            menu.addItem(BottomSheetMenu.BottomSheetMenuItemAction(
                KR.drawable.ic_debug,
                title = "Debug Activity",
                action = {
                    activity.sendBroadcast("org.lansaza.APP_DEBUG")
                    dismiss()
                }
            ))
            menu.addItem(BottomSheetMenu.BottomSheetMenuItemAction(
                KR.drawable.ic_fx,
                title = "Show layers",
                action = {
                    activity.showLayers()
                    dismiss()
                }
            ))
        }
        setContentView(menu)
    }
}
