/*
 * Holds the module settings screen: a breadcrumb chip row, a row of section chips with a divider,
 * the editor controls, and the settings list. The init block inflates the layout and turns chip
 * selections and control clicks into calls on `callback`. The list shows either `settingsAdapter`
 * or `dialogAdapter`: hideSections switches to the dialog adapter and hides the section row, and
 * setTopSectionVisible puts the settings adapter back. The list's scroll position is saved and
 * restored in a Bundle next to the base view state.
 */
package org.lansaza.lib.editor.settings.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.R
import org.lansaza.lib.editor.core.widget.PresetEditorControls
import org.lansaza.lib.editor.core.widget.PresetEditorControlsMode
import org.lansaza.lib.widget.HorizontalChipGroup
import org.lansaza.lib.widget.ListDividerView
import org.lansaza.lib.widget.OffsetItemDecoration

class PresetEditorModuleSettings @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var callback: ModuleSettingsCallback? = null

    /**
     * The setter puts the adapter into the list right away, and setTopSectionVisible sets it again
     * after hideSections has replaced it.
     */
    var settingsAdapter: RecyclerView.Adapter<*>? = null
        set(value) {
            field = value
            findViewById<RecyclerView>(R.id.preset_settings_list).adapter = value
        }

    /**
     * This is kept here and shown only once hideSections is called.
     */
    var dialogAdapter: RecyclerView.Adapter<*>? = null

    interface ModuleSettingsCallback {
        fun onBreadcrumbSelected(id: String?)

        fun onSectionSelected(id: String?)

        fun onControlClick(@IdRes controlViewId: Int)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // The base state and the layout manager state go under separate keys so that
        // onRestoreInstanceState can split them again.
        bundle.putParcelable(STATE_KEY_BASE, super.onSaveInstanceState())
        findViewById<RecyclerView>(R.id.preset_settings_list).layoutManager?.onSaveInstanceState()?.let {
            bundle.putParcelable(STATE_KEY_MAIN_LIST, it)
        }
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // If the state is not a Bundle, super gets null and the list position is left as it is.
        val bundle = state as? Bundle
        super.onRestoreInstanceState(bundle?.getParcelable(STATE_KEY_BASE))
        if (bundle != null) {
            // The method returns early when no list state was saved, for example when the layout
            // manager had none.
            val savedState = bundle.getParcelable<Parcelable>(STATE_KEY_MAIN_LIST) ?: return
            findViewById<RecyclerView>(R.id.preset_settings_list).layoutManager
                ?.onRestoreInstanceState(savedState)
        }
    }

    init {
        inflate(context, R.layout.k_preset_editor_module_settings, this)
        findViewById<HorizontalChipGroup>(R.id.preset_settings_breadcrumb).setOnChipCheckedStateChangeCallback {
            // The id is null when no breadcrumb chip is checked.
            callback?.onBreadcrumbSelected(it?.id)
        }

        findViewById<HorizontalChipGroup>(R.id.preset_settings_sections).setOnChipCheckedStateChangeCallback {
            callback?.onSectionSelected(it?.id)
        }

        findViewById<PresetEditorControls>(R.id.preset_editor_controls).apply {
            advancedControlTabs = listOf(
                PresetEditorControls.ControlTab(R.id.editor_controls_items, R.string.editor_text_tab_items, R.drawable.ic_layers),
                PresetEditorControls.ControlTab(R.id.editor_controls_properties, R.string.editor_text_tab_properties, R.drawable.ic_properties)
            )
            // Control clicks are passed on only while a callback is set, and are dropped
            // otherwise.
            onControlClickCallback = { controlId ->
                callback?.onControlClick(controlId)
            }
        }
        findViewById<RecyclerView>(R.id.preset_settings_list).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // Spacing above every entry except the first one
            addItemDecoration(OffsetItemDecoration { position, _, rect, view ->
                if (position > 0) {
                    // The gap comes from the entry view itself, and views that are not entry views
                    // get no gap.
                    rect.top = (view as? PresetSettingsEntryView)?.getListSpacing() ?: 0
                }
            })
        }
    }

    fun showControls(mode: PresetEditorControlsMode, advancedTabId: Int? = null, showAddNewItem: Boolean = false, dialogTitle: String? = null, noDelay: Boolean = false) {
        findViewById<PresetEditorControls>(R.id.preset_editor_controls)
            .applyControlsMode(mode, noDelay, showAddNewItem, advancedTabId, dialogTitle)
    }

    fun setBreadCrumbEntries(entries: List<HorizontalChipGroup.Entry>) {
        findViewById<HorizontalChipGroup>(R.id.preset_settings_breadcrumb).let {
            it.setEntries(entries)
            // The last entry is selected, so it is the newest level of the breadcrumb; an empty
            // list makes last() throw NoSuchElementException.
            it.selectEntry(entries.last().id)
        }
    }

    fun setSections(entries: List<HorizontalChipGroup.Entry>, selectedId: String?) {
        findViewById<HorizontalChipGroup>(R.id.preset_settings_sections).let {
            it.setEntries(entries)
            // A null selectedId leaves the group's selection as the chip group handles it.
            selectedId?.let { id -> it.selectEntry(id) }
        }
    }

    fun setTopSectionVisible(visible: Boolean) {
        // This puts the settings adapter back, undoing the adapter swap done by hideSections.
        findViewById<RecyclerView>(R.id.preset_settings_list).adapter = settingsAdapter
        val visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ListDividerView>(R.id.preset_settings_divider).visibility = visibility
        findViewById<HorizontalChipGroup>(R.id.preset_settings_sections).visibility = visibility
    }

    fun hideSections() {
        findViewById<HorizontalChipGroup>(R.id.preset_settings_sections).visibility = View.GONE
        findViewById<ListDividerView>(R.id.preset_settings_divider).visibility = View.GONE
        // The list now shows the dialog adapter until setTopSectionVisible is called.
        findViewById<RecyclerView>(R.id.preset_settings_list).adapter = dialogAdapter
    }

    fun reset() {

    }

    companion object {

        private const val STATE_KEY_BASE = "state_key_base"
        private const val STATE_KEY_MAIN_LIST = "state_key_main_list"
    }
}
