/*
 * Builds a bottom sheet menu of app options and hands the action id of each tapped item to
 * onClickAction, closing the sheet only when that callback returns true. The compact view switch,
 * featured section switch and preview background entry appear only when their nullable arguments
 * are non-null. The divider, settings and support entries are always added below them in that
 * fixed order.
 */
package loader.sheets

import android.annotation.SuppressLint
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.lansaza.app.LoaderBaseActivity
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.BottomSheetMenu
import org.lansaza.lib.widget.BottomSheetMenu.DividerItem
import org.lansaza.lib.widget.BottomSheetMenu.ListItem
import org.lansaza.lib.widget.BottomSheetMenu.SwitchItem
import org.lansaza.lib.R

@SuppressLint("InflateParams")
internal class LoaderOptionsSheet(
    activity: LoaderBaseActivity,
    shouldShowCompactViewToggle: Boolean?,
    currentPreviewStyle: PreviewBGStyle?,
    shouldShowFeaturedSectionToggle: Boolean? = null,
    private val onClickAction: (Int) -> Boolean
) : BottomSheetDialog(activity) {

    init {
        val inflater = LayoutInflater.from(activity)
        val menu = inflater.inflate(R.layout.k_loader_bottomsheet, null) as BottomSheetMenu
        with(menu) {
            setTitleEnabled(false)
            // Routes item clicks through onMenuItemClick, which forwards the item's suffixResId as
            // the action id.
            itemClickAction = this@LoaderOptionsSheet::onMenuItemClick

            // A null Boolean hides the switch, while a non-null value shows it and sets its
            // starting state; for example, false shows it unchecked.
            if (shouldShowCompactViewToggle != null) {
                addItem(
                    SwitchItem(
                        R.drawable.ic_grid_compact,
                        R.string.loader_settings_compact_view,
                        suffixResId = R.id.action_compact_view,
                        isChecked = shouldShowCompactViewToggle
                    )
                )
            }

            if (shouldShowFeaturedSectionToggle != null) {
                addItem(
                    SwitchItem(
                        R.drawable.ic_discover_new,
                        R.string.loader_section_packs_featured,
                        suffixResId = R.id.action_hide_show_discover,
                        isChecked = shouldShowFeaturedSectionToggle
                    )
                )
            }

            if (currentPreviewStyle != null) {
                addItem(
                    ListItem(
                        iconResId = R.drawable.ic_texture,
                        textResId = R.string.dialog_widget_bg,
                        suffixResId = R.id.action_preview_background,
                        desc = currentPreviewStyle.label(activity)
                    )
                )
            }
            addItem(DividerItem())

            addItem(
                ListItem(
                    iconResId = R.drawable.ic_settings,
                    textResId = R.string.settings_app,
                    suffixResId = R.id.action_settings
                )
            )

            addItem(
                ListItem(
                    iconResId = R.drawable.ic_help,
                    textResId = R.string.support,
                    suffixResId = R.id.action_support
                )
            )
        }
        setContentView(menu)
    }

    /**
     * The callback's Boolean decides whether the sheet closes: true dismisses it, and false leaves
     * it showing after the action runs.
     */
    private fun onMenuItemClick(item: ListItem) {
        if (onClickAction.invoke(item.suffixResId)) {
            dismiss()
        }
    }

}
