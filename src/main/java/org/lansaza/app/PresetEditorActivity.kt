/*
 * Hosts the preset editor screen: a preview of the current Preset above a bottom sheet of module
 * settings, driven by a PresetSettingsModel that keeps a stack of module, section and setting
 * selections. Each change of that stack calls onPresetSettingsStateChanged, which re-resolves the
 * selected module, moves the data-change listener to it and rebuilds the controls, sections,
 * entries, breadcrumbs and the primitive-value dialog. Entry clicks either push onto the stack,
 * open a bottom-sheet chooser, or launch a picker activity whose result is queued and applied only
 * when the next onPresetChanged delivers a preset. Preset manager callbacks show the loading
 * state, swap the preset and may reset the stack, while saved instance state carries the stack,
 * the space id and the pending picker key.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import moduleoption.PresetModuleOption
import moduleoption.PresetModuleOptionFactory
import org.lansaza.lib.AppLog
import org.lansaza.lib.PresetFlags
import org.lansaza.lib.editor.core.widget.PresetEditorAsyncBottomSheetDialog
import org.lansaza.lib.editor.core.widget.PresetEditorControlsMode
import org.lansaza.lib.editor.core.widget.PresetEditorEnumBottomSheetDialog
import org.lansaza.lib.editor.core.widget.PresetEditorSettingsDialog
import org.lansaza.lib.editor.module.data.PresetModuleOptionType
import org.lansaza.lib.editor.module.model.PresetModuleOptionAdapter
import org.lansaza.lib.editor.preview.widget.PresetPreviewLayout
import org.lansaza.lib.editor.preview.widget.PresetPreviewView
import org.lansaza.lib.editor.settings.data.PresetSettingsEntry
import org.lansaza.lib.editor.settings.data.PresetSettingsEntryFactory
import org.lansaza.lib.editor.settings.data.PresetSettingsEnumEntry
import org.lansaza.lib.editor.settings.model.PresetSettingsAdapter
import org.lansaza.lib.editor.settings.model.PresetSettingsModel
import org.lansaza.lib.editor.settings.widget.PresetEditorModuleSettings
import org.lansaza.lib.extensions.allValues
import org.lansaza.lib.extensions.animateVisibility
import org.lansaza.lib.extensions.dp
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActivityForResultWithAction
import org.lansaza.lib.extensions.startActivityWithAction
import org.lansaza.lib.extensions.themeColor
import org.lansaza.lib.extensions.toColorString
import org.lansaza.lib.presetmanager.PresetManagerStateType
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.widget.AdvancedBottomSheetBehavior
import org.lansaza.lib.widget.BottomSheetMenu
import org.lansaza.lib.widget.HorizontalChipGroup
import org.lansaza.lib.widget.RoundedBackgroundDrawable
import java.util.LinkedList

/**
 * Implements three callback interfaces so the settings list, the module settings bottom sheet and
 * the option dialog all report their clicks back to this activity.
 */
class PresetEditorActivity : PresetEditorBaseActivity(),
    PresetSettingsAdapter.SettingsCallback,
    PresetEditorModuleSettings.ModuleSettingsCallback,
    PresetModuleOptionAdapter.ModuleOptionCallback {

    /**
     * Read only by syncPreviewHeight, which acts only when the behavior is an
     * AdvancedBottomSheetBehavior.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Assigned only through setPreset, so the preview view always receives the same preset that
     * this field holds.
     */
    private var preset: Preset? = null
    /**
     * Lists the setting entries of the selected module; refilled by updateSettingsEntries.
     */
    private val settingsAdapter = PresetSettingsAdapter(this)
    /**
     * Holds the options of the modal dialog that opens when the current setting has a primitive
     * type.
     */
    private val dialogAdapter = PresetModuleOptionAdapter(this)
    /**
     * Re-derived from settingsModel on every stack change, and set straight to the root in
     * onPresetChanged; while selected it carries dataChangeListener.
     */
    private var selectedModule: RenderModule? = null
    /**
     * Key of the setting whose picker activity is open; kept in saved state so onActivityResult
     * still knows which value to write after the activity is recreated.
     */
    private var currentEntryKey: String? = null

    /**
     * The first lambda supplies the bottom sheet's view state under STATE_SETTINGS_KEY; the second
     * forwards each state change, and its configuration Bundle is read back for that same key to
     * restore the scroll position.
     */
    private val settingsModel = PresetSettingsModel(
        { saveSettingsState() },
        { queueChanged: Boolean, configuration: Bundle? ->
            onPresetSettingsStateChanged(queueChanged, configuration)
        }
    )

    /**
     * runOnUiThread lets the module notify from any thread while the adapter is still rebuilt on
     * the main thread, so the displayed values follow the module's data.
     */
    private val dataChangeListener = RenderModule.DataChangeListener { _, _ ->
        runOnUiThread {
            updateSettingsEntries()
        }
    }
    /**
     * Actions that must wait for a loaded preset; filled by onActivityResult and drained first-in
     * first-out at the end of onPresetChanged, always under this list's own lock.
     */
    private val pendingActions = LinkedList<() -> Unit>()

    /**
     * A pop happens only while the model reports a current setting for the selected module; with
     * no current setting the stack is left as it is.
     */
    private fun popSettingsEntry() {
        if (settingsModel.getCurrentSetting(selectedModule) != null) {
            settingsModel.pop()
        }
    }

    private fun queueAction(action: () -> Unit) {
        synchronized(pendingActions) {
            pendingActions.add(action)
        }
    }

    /**
     * Packs the bottom sheet's view state, scroll position included, into a Bundle that the
     * settings model keeps with its stack.
     */
    private fun saveSettingsState(): Bundle {
        return Bundle().also { bundle ->
            bundle.putParcelable(
                STATE_SETTINGS_KEY,
                findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet)
                    .onSaveInstanceState()
            )
        }
    }

    /**
     * Order matters: the listener leaves the old module before selectedModule is reassigned and is
     * attached to the new one only at the end, so it follows the selection.
     */
    private fun onPresetSettingsStateChanged(queueChanged: Boolean, configuration: Bundle?) {
        // Menu visibility depends on the controls mode, so the menu is rebuilt on every state
        // change.
        invalidateOptionsMenu()
        selectedModule?.removeOnDataChangeListener(dataChangeListener)
        selectedModule = settingsModel.getSelectedModule(preset)
        findViewById<PresetPreviewView>(R.id.preset_editor_preview)
            .setSelectedModule(selectedModule)

        val currentSettings = settingsModel.getCurrentSetting(selectedModule)
        // A primitive setting forces DIALOG mode, otherwise the model's mode applies; the items
        // control is highlighted for section "items" and properties otherwise, and controls show
        // for "items" or any section with hasControls, e.g. "items" on a layer highlights
        // editor_controls_items with controls visible.
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).showControls(
            if (currentSettings?.type?.isPrimitive() == true) {
                PresetEditorControlsMode.DIALOG
            } else {
                settingsModel.getControlsMode()
            },
            if (settingsModel.getSectionId(selectedModule) == "items") {
                R.id.editor_controls_items
            } else {
                R.id.editor_controls_properties
            },
            settingsModel.getSectionId(selectedModule) == "items" || settingsModel.getSection(
                selectedModule
            )?.hasControls == true,
            currentSettings?.getLabel(this),
            true
        )
        // Hidden only for advanced mode on the "items" section; basic mode on "items" keeps it
        // visible because basic() is true there.
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).setTopSectionVisible(
            (settingsModel.getControlsMode().basic().not() && settingsModel.getSectionId(selectedModule) == "items").not()
        )
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).setSections(
            settingsModel.getSections(selectedModule).map {
                HorizontalChipGroup.ChipItem(it.id, it.getLabel(this), it.icon)
            },
            settingsModel.getSectionId(selectedModule)
        )

        // Scroll state is restored only after the new entries are set so it applies to the new
        // list; with no module the callback is skipped.
        updateSettingsEntries {
            configuration?.getParcelable<Parcelable>(STATE_SETTINGS_KEY)?.let { scrollState ->
                findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).onRestoreInstanceState(
                    scrollState
                )
            }
        }
        // Breadcrumbs are rebuilt only when the model reports that the queue itself changed.
        if (queueChanged) {
            findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).setBreadCrumbEntries(
                settingsModel.getBreadCrumbs(preset).map {
                    HorizontalChipGroup.ChipItem(it.id, it.label, it.icon)
                }
            )
        }

        // Modal input for primitive types
        val module = selectedModule
        // For a primitive setting the dialog adapter gets options built from that single entry,
        // and the bottom sheet is reset to show them.
        if (module != null && currentSettings != null) {
            currentSettings.takeIf { it.type.isPrimitive() }?.let { setting ->
                val entry = PresetSettingsEntryFactory.createEntry(this, module, setting)
                dialogAdapter.setOptions(PresetModuleOptionFactory.createOptions(this, entry))
                findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).reset()
            }
        }
        // Attached last, after every view reflects the new selection.
        selectedModule?.addOnDataChangeListener(dataChangeListener)
    }

    /**
     * A locked module that is both RootLayerModule and KomponentModule opens in BASIC mode, every
     * other module in ADVANCED; e.g. an unlocked layer opens ADVANCED on section "items", while a
     * non-layer module passes a null section.
     */
    private fun showModuleControls(module: RenderModule) {
        val mode = if (module is RootLayerModule && module is KomponentModule && module.isLocked()) {
            PresetEditorControlsMode.BASIC
        } else {
            PresetEditorControlsMode.ADVANCED
        }
        settingsModel.pushModule(
            module,
            mode,
            "items".takeIf { mode.basic().not() && module is LayerModule }
        )
    }

    /**
     * With no module the list is emptied and onEntriesSet is not invoked; otherwise entries are
     * built from the model's settings for that module before the callback runs.
     */
    private fun updateSettingsEntries(onEntriesSet: (() -> Unit)? = null) {
        val module = selectedModule
        if (module == null) {
            settingsAdapter.setEntries(emptyList())
        } else {
            settingsAdapter.setEntries(
                PresetSettingsEntryFactory.createEntries(
                    this,
                    module,
                    settingsModel.getSettings(module)
                )
            )
            onEntriesSet?.invoke()
        }
    }

    /**
     * Preview height is the root height minus getHiddenHeight of the sheet's measured height, e.g.
     * a 1800px root with 300 gives 1500; reassigning layoutParams makes the container lay out
     * again.
     */
    private fun syncPreviewHeight() {
        (bottomSheetBehavior as? AdvancedBottomSheetBehavior<*>)?.let {
            val hiddenBottomSheet = it.getHiddenHeight(
                findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).measuredHeight
            ).toInt()
            val previewHeight = findViewById<ConstraintLayout>(R.id.preset_editor_root).height - hiddenBottomSheet
            findViewById<PresetPreviewLayout?>(R.id.preset_editor_preview_container)?.let {
                it.layoutParams?.let { layoutParams ->
                    layoutParams.height = previewHeight
                    findViewById<PresetPreviewLayout>(R.id.preset_editor_preview_container).layoutParams =
                        layoutParams
                }
            }
        }
    }

    /**
     * The equality check skips reloading the preview when the same preset arrives again; null
     * clears it.
     */
    private fun setPreset(preset: Preset?) {
        if (this.preset != preset) {
            this.preset = preset
            AppLog.d(logTag, "Preset set to $preset")
            findViewById<PresetPreviewView>(R.id.preset_editor_preview).setPreset(preset)
        }
    }

    /**
     * Cross-fades the two states: the progress bar shows while loading and the preview container
     * and bottom sheet hide, and the reverse when loading ends.
     */
    private fun showLoading(show: Boolean) {
        findViewById<ContentLoadingProgressBar>(R.id.preset_editor_preview_progress).animateVisibility(
            show
        )
        findViewById<PresetPreviewLayout>(R.id.preset_editor_preview_container).animateVisibility(
            show.not()
        )
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).animateVisibility(
            show.not()
        )
    }

    /**
     * The value is written only if the spec knows the key and isValidValue accepts it under the
     * model's validation context; rejected values are logged and dropped. The pop still follows
     * either way, unless ignoreStackChange is set.
     */
    private fun setModuleValue(entryKey: String, value: Any?, ignoreStackChange: Boolean = false) {
        selectedModule?.let { module ->
            module.spec.getSetting(module, entryKey)?.let {
                if (it.isValidValue(settingsModel.getValidationContext(module), value).not()) {
                    AppLog.w(logTag, "Value out of range $entryKey -> $value")
                } else {
                    module.setValue(
                        entryKey,
                        value
                    )
                }
            }
            if (ignoreStackChange.not()) {
                popSettingsEntry()
            }
        }
    }

    /**
     * Called once from onCreate so the bottom sheet shows both adapters from the start.
     */
    private fun bindSettingsAdapters() {
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).apply {
            setSettingsAdapter(settingsAdapter)
            setDialogAdapter(dialogAdapter)
        }
    }

    /**
     * The key is stored before launch because the result only carries the value; initIntent adds
     * the picker's extras.
     */
    private fun startPickerForResult(entryKey: String, action: String, requestCode: Int, initIntent: ((Intent) -> Unit)? = null) {
        currentEntryKey = entryKey
        startActivityForResultWithAction(
            action,
            requestCode,
            initIntent
        )
    }

    /**
     * Tints the editor views with translucent colors to show their bounds
     */
    fun applyDebugColors() {
        findViewById<AppBarLayout?>(R.id.appbar)?.setBackgroundColor(
            Color.parseColor(
                "#44FFFFFF"
            )
        )
        findViewById<PresetPreviewLayout>(R.id.preset_editor_preview_container).setBackgroundColor(
            Color.parseColor(
                "#44FF0000"
            )
        )
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).setBackgroundColor(
            Color.parseColor(
                "#4400FF00"
            )
        )
        findViewById<MaterialCardView>(R.id.preset_editor_preview_border).setStrokeColor(Color.WHITE)
        findViewById<ConstraintLayout>(R.id.preset_editor_root).setBackgroundColor(
            Color.parseColor(
                "#440000FF"
            )
        )
    }

    /**
     * Stepper input: only NUMBER entries with a nonzero Int act, and only its sign counts. The
     * current value is truncated, e.g. 12.7 with step 5 gives 17 for +1 and 7 for -3; a spec step
     * that is not an Int stops it. The stack stays put so repeated taps keep the editor open.
     */
    override fun onValueSet(entry: PresetSettingsEntry, value: Any?) {
        if (entry.type != ModuleSettingType.NUMBER) return
        val valueInt = value as? Int ?: return
        if (valueInt == 0) return
        val module = selectedModule ?: return
        val currentValue = module.getFloat(entry.key).toInt()
        val step = (module.spec.getSetting(module, entry.key) ?: return).step as? Int ?: return
        setModuleValue(entry.key, if (valueInt > 0) currentValue + step else currentValue - step, ignoreStackChange = true)
    }

    /**
     * Dispatch order matters: an enum entry supporting globals gets the globals sheet even if it
     * is OPTION; then OPTION, COLOR, OPTION_SET and TEXT_FORMULA get their choosers, and any other
     * type is pushed as a stack level.
     */
    override fun onPrimaryClick(entry: PresetSettingsEntry) {
        if (entry is PresetSettingsEnumEntry && entry.supportsGlobals) {
            selectedModule?.let { module ->
                PresetEditorAsyncBottomSheetDialog(
                    this,
                    getString(R.string.editor_settings_layer_globals),
                    entry.label,
                    {
                        // Built when the async dialog asks for items; without a globals context or
                        // a global variable the menu is empty. The global's selected key is
                        // marked, and a click sets the global, dismisses the sheet and pops the
                        // open setting.
                        val globalName = module.getGlobalName(entry.key)
                        module.kContext.getGlobalsContext()?.getGlobalVar(globalName)?.let { globalVar ->
                            PresetSettingsEntryFactory.createGlobalEntries(
                                this,
                                module,
                                globalVar.getValueSpec()
                            ).map { globalValue ->
                                BottomSheetMenu.BottomSheetMenuItemAction(
                                    title = globalValue.label,
                                    icon = globalValue.getIcon(this),
                                    isMain = true,
                                    marked = globalVar.getSelectedKey() == globalValue.key,
                                    onClickListener = {
                                        module.setGlobal(entry.key, globalValue.key)
                                        it.dismiss()
                                        popSettingsEntry()
                                    }
                                )
                            }
                        } ?: emptyList()
                    }
                ).showAsync()
            }
        } else if (entry.type == ModuleSettingType.OPTION) {
            (entry as? PresetSettingsEnumEntry)?.let { enumEntry ->
                PresetEditorEnumBottomSheetDialog<Enum<*>>(
                    this,
                    enumEntry.label,
                    (enumEntry.value as Enum<*>).allValues().toList(),
                    listOf(enumEntry.value),
                    false,
                    {
                        // Choices are every constant of the current value's enum class with the
                        // current one preselected; the pick is validated by setModuleValue, which
                        // then pops the setting.
                        setModuleValue(entry.key, it, ignoreStackChange = false)
                    }
                ).show()
            }
        } else if (entry.type == ModuleSettingType.COLOR) {
            // Opens the color picker with alpha enabled and the current string value; the result
            // returns through onActivityResult under REQUEST_COLOR_PICKER.
            selectedModule?.let { module ->
                startPickerForResult(
                    entryKey = entry.key,
                    action = "org.lansaza.DIALOG_COLOR_PICKER",
                    requestCode = REQUEST_COLOR_PICKER,
                    initIntent = {
                        it.putExtra(
                            "org.lansaza.extra.COLOR_PICKER_ENABLE_ALPHA",
                            true
                        )
                        it.putExtra("org.lansaza.extra.COLOR_PICKER_COLOR", module.getString(entry.key))
                    }
                )
            }
        } else if (entry.type == ModuleSettingType.OPTION_SET) {
            (entry as? PresetSettingsEnumEntry)?.let { enumEntry ->
                PresetEditorEnumBottomSheetDialog<Enum<*>>(
                    this,
                    enumEntry.label,
                    enumEntry.values as List<Enum<*>>,
                    enumEntry.value as List<Enum<*>>,
                    true,
                    {
                        // The selected list of constants goes through the same validation and pop
                        // as the single-choice case.
                        setModuleValue(entry.key, it, ignoreStackChange = false)
                    }
                ).show()
            }
        } else if (entry.type == ModuleSettingType.TEXT_FORMULA) {
            // The formula editor receives the module id, the space URI as a string and the
            // expression read with getString(key, true); its result returns under
            // REQUEST_FORMULA_EDITOR.
            selectedModule?.let { module ->
                startPickerForResult(
                    entryKey = entry.key,
                    action = "org.lansaza.DIALOG_FORMULA_EDITOR",
                    requestCode = REQUEST_FORMULA_EDITOR,
                    initIntent = {
                        it.putExtra("org.lansaza.extra.MODULE_ID", module.id)
                        it.putExtra("kustom.extra.SPACE_ID", getSpaceId()?.getUri()?.toString())
                        it.putExtra(
                            "org.lansaza.extra.TEXT_EXPRESSION",
                            module.getString(entry.key, true)
                        )
                    }
                )
            }
        } else {
            // Any other type becomes a new stack level through onSecondaryClick.
            onSecondaryClick(entry)
        }
    }

    /**
     * Maps bottom-sheet control ids to actions; most act on the settings model, whose state
     * callback then redraws the sheet.
     */
    override fun onControlClick(controlViewId: Int) {
        when (controlViewId) {
            R.id.editor_controls_dialog_close -> popSettingsEntry()
            R.id.editor_controls_load -> startPresetPicker()
            R.id.editor_controls_apply -> selectSpace()
            // Toggles between fit-to-width zoom and the other zoom state on each tap.
            R.id.editor_controls_zoom -> findViewById<PresetPreviewLayout>(R.id.preset_editor_preview_container).run {
                setZoomToFitWidth(!getZoomToFitWidth())
            }
            R.id.editor_controls_edit -> settingsModel.setControlsMode(PresetEditorControlsMode.ADVANCED)
            R.id.editor_controls_properties -> settingsModel.selectSection(null)
            // On a LayerModule this switches to the "items" section; on any other module the stack
            // is popped instead.
            R.id.editor_controls_items -> {
                if (selectedModule is LayerModule) {
                    settingsModel.selectSection("items")
                } else {
                    settingsModel.pop()
                }
            }
        }
    }

    override fun onSectionSelected(id: String?) {
        settingsModel.selectSection(id)
    }

    /**
     * OPTION entries reuse onPrimaryClick, so they follow the same dispatch as list clicks.
     */
    override fun onOptionClick(option: PresetModuleOption) {
        when (option.type) {
            PresetModuleOptionType.OPTION -> onPrimaryClick(option.entry)
            PresetModuleOptionType.GLOBAL_SWITCH -> TODO()
            PresetModuleOptionType.EXPRESSION_SWITCH -> TODO()
        }
    }

    override fun getScreenName(): String = "editor"
    override val titleText: String
        get() = "TODO!"

    override fun handleLoadError(message: String?) {
        super.handleLoadError(message)
        showMessage(message)
    }

    /**
     * The preset manager is launched before finish so the user lands there.
     */
    override fun closeEditor() {
        launchPresetManager()
        finish()
    }

    /**
     * While restoring or loading, the old preset is dropped and the loading state shown until
     * onPresetChanged delivers the new one.
     */
    override fun onStateType(state: PresetManagerStateType) {
        super.onStateType(state)
        if (state == PresetManagerStateType.RESTORING || state == PresetManagerStateType.LOADING) {
            showLoading(true)
            setPreset(null)
        }
    }

    /**
     * Pushes the entry key; the model's state callback then shows that setting.
     */
    override fun onSecondaryClick(entry: PresetSettingsEntry) {
        settingsModel.pushEntry(entry.key)
    }

    /**
     * Shows a message matching the state that just ended, resets the stack to the root only after
     * a load or when the stack is empty, so a reload after onPause keeps the user's position, then
     * reveals the content and runs queued picker results.
     */
    override fun onPresetChanged(
        preset: Preset?,
        previousStateType: PresetManagerStateType?
    ) {
        super.onPresetChanged(preset, previousStateType)
        setPreset(preset)
        when (previousStateType) {
            PresetManagerStateType.LOADING -> {
                showMessage(getString(R.string.load_preset_loaded))
            }
            PresetManagerStateType.SAVING -> {
                showMessage(getString(R.string.export_dialog_saved))
            }
            else -> Unit // NOOP
        }
        if (previousStateType == PresetManagerStateType.LOADING || settingsModel.getQueueSize() == 0) {
            settingsModel.clear()
            // Set directly before pushModule so selectedModule is the root even before the model's
            // state callback runs.
            selectedModule = this.preset?.getRoot()
            this.preset?.getRoot()?.let {
                showModuleControls(it)
            }
        }
        showLoading(false)
        // poll returns null once the list is empty, which ends the loop; actions run in the order
        // they were queued.
        synchronized(pendingActions) {
            while (true) {
                val action = pendingActions.poll() ?: break
                action.invoke()
            }
        }
    }

    /**
     * Redraws the preview so it reflects the new flags.
     */
    override fun onFlagsChanged(flags: PresetFlags) {
        super.onFlagsChanged(flags)
        findViewById<PresetPreviewView>(R.id.preset_editor_preview).invalidate()
    }

    override fun onInitDefaults() {
        // Intentionally left empty
    }

    /**
     * Back pops the stack while it has more than one level; at the last level the default back
     * handling runs.
     */
    override fun onBackPressed() {
        if (settingsModel.getQueueSize() > 1) {
            settingsModel.pop()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Pops the stack back to the level matching path.
     */
    override fun onMessage(path: String?) {
        settingsModel.popTo(path)
    }

    /**
     * Finds the module by id under the root and opens its controls; unknown ids or no preset do
     * nothing.
     */
    override fun openModuleList(moduleId: String) {
        preset?.getRoot()?.let { root ->
            root.findModule(moduleId)?.let { module ->
                showModuleControls(module)
            }
        }
    }

    /**
     * Both results need RESULT_OK, the result extra and a stored entry key; the color int is
     * turned into a color string, and each write is queued until a preset is loaded again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COLOR_PICKER && resultCode == Activity.RESULT_OK) {
            data?.takeIf { it.hasExtra("org.lansaza.extra.VALUE_PICKER_RESULT") }?.let {
                currentEntryKey?.let { entryKey ->
                    val value = it.getIntExtra("org.lansaza.extra.VALUE_PICKER_RESULT", 0).toColorString()
                    queueAction {
                        setModuleValue(entryKey, value, ignoreStackChange = false)
                    }
                }
            }
        }
        if (requestCode == REQUEST_FORMULA_EDITOR && resultCode == Activity.RESULT_OK) {
            data?.takeIf { it.hasExtra("org.lansaza.extra.VALUE_PICKER_RESULT") }?.let {
                currentEntryKey?.let { entryKey ->
                    val value = it.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")
                    value?.let {
                        queueAction {
                            setModuleValue(entryKey, value, ignoreStackChange = false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Views are looked up only after setContentView, so the adapters and callback are bound last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_preset_editor_activity)
        setToolBarTitle("")
        enableHomeAsUp()
        setHomeIcon(R.drawable.ic_action_back)

        // Window background is a rounded drawable with a 10dp corner radius and a fill from the
        // theme's kColorBackground attribute.
        window.setBackgroundDrawable(
            RoundedBackgroundDrawable().also {
                it.setCornerRadius(10.dp.toInt())
                it.setBorderColor(Color.parseColor("#FF000000"))
                it.setBorderFadeColor(Color.parseColor("#00000000"))
                it.setFillColor(themeColor(R.attr.kColorBackground))
                it.setHighlightColor(Color.parseColor("#03FFFFFF"))
                it.setShadowColor(Color.parseColor("#03000000"))
            }
        )
        bindSettingsAdapters()
        findViewById<PresetEditorModuleSettings>(R.id.preset_editor_bottomsheet).setCallback(this)
    }

    /**
     * Save and settings are hidden in basic mode; invalidateOptionsMenu on each state change
     * re-runs this.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.k_preset_editor_menu, menu)
        menu.findItem(R.id.action_save)?.isVisible = !settingsModel.getControlsMode().basic()
        menu.findItem(R.id.action_settings)?.isVisible = !settingsModel.getControlsMode().basic()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The settings dialog can lock the editor into BASIC mode, open the preset picker or open app
     * settings; the save item goes to space selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                selectSpace()
                true
            }
            R.id.action_settings -> {
                PresetEditorSettingsDialog(this) { actionId: Int ->
                    when (actionId) {
                        R.id.action_lock_editor -> settingsModel.setControlsMode(PresetEditorControlsMode.BASIC)
                        R.id.action_load_preset -> startPresetPicker()
                        R.id.action_settings -> startActivityWithAction("org.lansaza.APP_SETTINGS")
                    }
                    true
                }.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Leaving the screen shows the loading state and drops the preset; the next onPresetChanged
     * brings the content back.
     */
    override fun onPause() {
        super.onPause()
        showLoading(true)
        setPreset(null)
    }

    /**
     * The entry key is always restored, but the stack only when the saved space id equals the
     * current one, so a stack is never applied to another space.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentEntryKey = savedInstanceState.getString(STATE_EDITOR_CURRENT_ENTRY)
        if (savedInstanceState.getString(STATE_EDITOR_SPACE_ID) == getSpaceId()?.toString()) {
            savedInstanceState.getBundle(STATE_EDITOR_QUEUE)?.let {
                settingsModel.restoreState(it)
            }
        }
    }

    /**
     * Saves the stack, the space id that guards its restore, and the pending picker key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(STATE_EDITOR_QUEUE, settingsModel.saveState())
        outState.putString(STATE_EDITOR_SPACE_ID, getSpaceId()?.toString())
        outState.putString(STATE_EDITOR_CURRENT_ENTRY, currentEntryKey)
    }

    /**
     * Bundle keys for saved state and request codes that tell the two picker results apart in
     * onActivityResult.
     */
    companion object {
        const val STATE_SETTINGS_KEY = "state_key_settings"
        const val STATE_EDITOR_QUEUE = "state_editor_queue"
        const val STATE_EDITOR_CURRENT_ENTRY = "state_editor_current_entry"
        const val STATE_EDITOR_SPACE_ID = "state_editor_space_id"
        const val REQUEST_COLOR_PICKER = 1001
        const val REQUEST_FORMULA_EDITOR = 1002
    }
}
